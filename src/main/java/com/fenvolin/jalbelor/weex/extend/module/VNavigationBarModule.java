/*
 * Lets Weex JavaScript control the native top bar of the hosting screen: its visibility, title,
 * background colour and right-hand menu. Each call checks the context type first. It does nothing
 * when the host is not a BaseCompatActivity or, for menus, not a MenuHost. Menu entries are built
 * from a JSON array into MenuItem2 objects that share one MenuCallback, which reports every click
 * both as a module event and through the JS callback.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.jalbelor.base.ui.activity.BaseCompatActivity;
import com.fenvolin.jalbelor.weex.R;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.taobao.weex.utils.WXResourceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <pre/>
 * App侧动态设置导航的右侧菜单
 */
public class VNavigationBarModule extends WXModule {
    public static final String MODULE_NAME = "vNavigationBar";


    /**
     * One right-hand menu entry; iconRes is 0 when no drawable matched the icon name.
     */
    public class MenuItem2{
        public String name ;//显示名称
        public int type;//展示类型
        public int iconRes;//菜单icon
        public MenuCallback callback;//点击回调

        public MenuItem2(String name,int type,int icon,MenuCallback cb){
            this.name = name;
            this.type = type;
            this.iconRes = icon;
            this.callback = cb;
        }
    }

    /**
     * Implemented by the hosting Activity, which owns the menu entries; this module only hands
     * them over and asks for a redraw.
     */
    public interface MenuHost{

        /**
         * <pre/>
         * 动态添加${@link MenuItem2} 后调用{@link MenuHost#invalidateMenu()}
         */
        void addMenu(List<MenuItem2> menu);

        /**
         * <pre/>
         * 清除{@link MenuItem2}
         */

        void clearMenu();

        void invalidateMenu();
    }

    /**
     * Receives the display name and the type of the clicked entry.
     */
    public interface MenuCallback{
        void onMenuClick(String name,int type);
    }


    /**
     * Hosts that are not a BaseCompatActivity ignore the call.
     */
    @JSMethod
    public void showNavBar(boolean isShow) {
        if (mWXSDKInstance.getContext() instanceof BaseCompatActivity) {
            if (isShow) {
                ((BaseCompatActivity) mWXSDKInstance.getContext()).getTopbar().setVisibility(View.VISIBLE);
            } else {
                ((BaseCompatActivity) mWXSDKInstance.getContext()).getTopbar().setVisibility(View.GONE);
            }
        }
    }

    @JSMethod
    public void setNavBarName(String title) {
        if (mWXSDKInstance.getContext() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) mWXSDKInstance.getContext()).setTitle(title);
        }
    }

    @JSMethod
    public void setNavBarBackground(String color) {
        if (mWXSDKInstance.getContext() instanceof BaseCompatActivity) {
            ((BaseCompatActivity) mWXSDKInstance.getContext()).getTopbar().setBackgroundColor(WXResourceUtils.getColor(color));
        }
    }

    /**
     * Each array entry supplies name, icon and type; a missing type reads as 0 through
     * getIntValue. A click produces a map with name and index, where index carries the entry's
     * type, not its position in the array.
     */
    @JSMethod
    public void setNavBarRightMenu(JSONArray menuData,JSCallback cb){
        if(menuData != null){
            final JSCallback callback = cb;
            MenuCallback menuCallback = new MenuCallback() {
                @Override
                public void onMenuClick(String name, int type) {
                    Map<String,Object> result = new HashMap<>();
                    result.put("name", name);
                    result.put("index", type);
                    // The Menu_Callback module event fires before the callback, so module event
                    // listeners see every click even when no callback was passed;
                    // invokeAndKeepAlive lets the callback fire on each later click as well.
                    mWXSDKInstance.fireModuleEvent("Menu_Callback",VNavigationBarModule.this,result);
                    if(callback != null){
                        callback.invokeAndKeepAlive(result);
                    }
                }
            };
            List<MenuItem2> list = new ArrayList<>();
            for (int i = 0; i < menuData.size(); i++) {
                JSONObject item = menuData.getJSONObject(i);
                String name = item.getString("name");
                String icon = item.getString("icon");
                int type = item.getIntValue("type");
                list.add(new MenuItem2(name, type, getResByIconType(icon), menuCallback));
            }
            // The list is built before the host check, so a host that is not a MenuHost simply
            // never receives it.
            if(mWXSDKInstance.getContext() instanceof MenuHost){
                ((MenuHost)mWXSDKInstance.getContext()).addMenu(list );
                ((MenuHost)mWXSDKInstance.getContext()).invalidateMenu();
            }

        }
    }

    /**
     * Maps an icon name to a drawable; empty or unrecognised names give 0.
     */
    private int getResByIconType(String name){
        if(TextUtils.isEmpty(name)){
            return 0;
        }
        int res = 0;
        if(name.equals("WDIMG_ORG_post_share")){
            res =  R.drawable.wx_share_icon ;
        }
        return res;
    }


    @JSMethod
    public void clearNavRightMenu(){
        if(mWXSDKInstance.getContext() instanceof MenuHost){
            ((MenuHost)mWXSDKInstance.getContext()).clearMenu();
        }
    }


}
