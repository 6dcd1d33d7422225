/*
 * Lets Weex page scripts open a bottom-sheet share panel, share the current shop, or hand raw
 * parameters straight to the share service. share copies the script's JSON into a WeexShareInfo,
 * turns its scene codes into panel items through initItems, and shows a BottomSheetShareDialog. A
 * tap on an item goes to shareTo, which picks a per-channel builder mode from moments_mode and the
 * cmd URL, builds a ShareInfo and passes it to the IShareService that the dialog supplies. The
 * dialog is kept in mDialog so the item click can dismiss it. callShareService skips the panel and
 * reports success or failure to the script with a numeric code.
 */
package com.fenvolin.jalbelor.weex.extend.module;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenvolin.android.lib.wdutils.WDToastUtils;
import com.fenvolin.lib.appconfig.AppConfigAgent;
import com.fenvolin.jalbelor.base.util.WDBusinessUtils;
import com.fenvolin.jalbelor.network.WDHttpUtils;
import com.fenvolin.jalbelor.share.api.IShareService;
import com.fenvolin.jalbelor.share.api.ShareHandleCallback;
import com.fenvolin.jalbelor.share.bridge.model.ShareBridgeParams;
import com.fenvolin.jalbelor.share.model.BuildWrapper;
import com.fenvolin.jalbelor.share.model.ShareInfo;
import com.fenvolin.jalbelor.share.model.ShareInfoTencent;
import com.fenvolin.jalbelor.share.model.ShareInfoWechat;
import com.fenvolin.jalbelor.share.model.ShareItem;
import com.fenvolin.jalbelor.share.model.ShareType;
import com.fenvolin.jalbelor.share.widget.ShareLayout;
import com.fenvolin.jalbelor.share.widget.bottomsheet.BottomSheetShareDialog;
import com.fenvolin.jalbelor.shop.management.model.ShopInfo;
import com.fenvolin.jalbelor.shop.management.pages.view.dialoghelper.ShopShareHelper;
import com.fenvolin.jalbelor.weex.model.WeexShareInfo;
import com.fenvolin.jalbelor.weex.utils.PageRouter;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.qualator.framework.Framework;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VShareModule extends WXModule {
    public static final String MODULE_NAME = "vShare";
    /**
     * Created on the first shareShop call and reused afterwards, so it keeps the shop info read on
     * that first call.
     */
    private ShopShareHelper mShareHelper;
    /**
     * Set to the dialog returned by show() on each share call and read by the item click handler
     * to dismiss it.
     */
    private BottomSheetShareDialog mDialog;

    /**
     * "title": "",                        //分享标题
     * "content": "",                      //分享内容
     * "url": "",                          //分享图片地址
     * "cmd": "",                          //跳转地址
     * "src": "demo",                      //来源签名
     * "content_ext": "",                  //透传参数
     * "scene": [1,2,3,4,5,6,15,16],       //渠道
     * "redirect_url": "",                 //分享回调
     * "show_foot_share": 1,               //是否显示底部分享面板 0为不显示  1为显示
     * "copy_to_diary": 0,                 //0是不能复制到日记本  1是可以复制到日记本
     * "id": "",                           //普通素材id
     * "mini_id": "",                      //小程序id
     * "mini_path": "",                    //小程序地址
     * "mini_withShareTicket": "",         //1是带shareTicket  否则不带shareTicket
     * "moments_mode": "1、2、3、4",        //1:带图片和文字，图片（多图/长图）、2:大图，3：小程序，4:视频
     * "img_urls": [],                     //数组对象，分享多图模式下的图片列表
     * "video_url": "",                    //视频地址。分享模式为视频时使用
     * "copy_url": "",                     //点击复制链接时，实际复制到剪贴板的URL地址。如果不传输，默认取cmd字段
     * "head_title": ""                    //弹框中标题。没有输入的话默认文案为 “请通过以下方式分享”
     *
     */
    @JSMethod(uiThread = true)
    public void share(final JSONObject params, final JSCallback callback) {
        // Each key is copied as it arrives; absent keys leave the matching field null.
        final WeexShareInfo shareInfo = new WeexShareInfo();
        shareInfo.setTitle(params.getString("title"));
        shareInfo.setContent(params.getString("content"));
        shareInfo.imageUrl = params.getString("url");
        shareInfo.url = params.getString("cmd");
        shareInfo.src = params.getString("src");
        shareInfo.contentExt = params.getString("content_ext");
        shareInfo.scene = params.getJSONArray("scene");
        shareInfo.redirectUrl = params.getString("redirect_url");
        shareInfo.showFootShare = params.getString("show_foot_share");
        shareInfo.copyToDiary = params.getString("copy_to_diary");
        shareInfo.id = params.getString("id");
        shareInfo.miniId = params.getString("mini_id");
        shareInfo.miniPath = params.getString("mini_path");
        shareInfo.miniWithShareTicket = params.getString("mini_withShareTicket");
        shareInfo.shareMode = params.getString("moments_mode");
        // img_urls is read as a string, so a JSON array is held in serialized form and later
        // handed to setImageJsonArray for the moments multi-image mode.
        shareInfo.imgUrls = params.getString("img_urls");
        shareInfo.videoUrl = params.getString("video_url");
        shareInfo.copyUrl = params.getString("copy_url");
        String headTitle = params.getString("head_title");
        // An empty or absent head_title falls back to the default prompt text.
        if(!TextUtils.isEmpty(headTitle)) {
            shareInfo.setHeadTitle(params.getString("head_title"));
        }else {
            shareInfo.setHeadTitle("请通过以下方式分享");
        }
        // initItems returns null when scene is absent or empty or its parsing throws; the list
        // below then offers seven fixed channels in this order.
        List<ShareItem> shareList = initItems(shareInfo);
        if(shareList == null) {
            shareList = ShareItem.newInstance(
                    ShareType.MOMENT,
                    ShareType.WECHAT,
                    ShareType.QQ,
                    ShareType.QZONE,
                    ShareType.WEIBO,
                    ShareType.IM_CONTACTS,
                    ShareType.OTHER
            );
        }
        // The same "weex" default is used again in shareTo, so the panel and the built ShareInfo
        // carry the same source.
        String src = TextUtils.isEmpty(shareInfo.src) ? "weex" : shareInfo.src;
        mDialog = new BottomSheetShareDialog.Builder(mWXSDKInstance.getContext(), src)
                .addItemView(new BottomSheetShareDialog.ShareLayoutItemView(src,headTitle,1,shareList) {
                    @Override
                    public void onItemClick(BottomSheetShareDialog dialog, ShareLayout layout, int position, final ShareItem shareItem, IShareService shareService) {
                        super.onItemClick(dialog, layout, position, shareItem, shareService);
                        // The share runs before the dismiss; mDialog holds the dialog returned by
                        // show() for the most recent share call.
                        shareTo(shareItem, shareInfo, shareService,callback);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
    /**
     * Builds panel items from the scene codes, dropping repeats while keeping first-seen order,
     * and maps any unknown code to OTHER. For example, [2, 1, 2, 7] yields MOMENT, WECHAT, OTHER.
     */
    private ArrayList<ShareItem> initItems(WeexShareInfo shareInfo) {
        ArrayList<ShareItem> items = null;
        if(shareInfo.scene != null && shareInfo.scene.size() > 0) {
            try {
                List<Integer> sceneList = new ArrayList<>();
                int scenesize = shareInfo.scene.size();
                Integer scene = null;
                for (int i = 0; i < scenesize; i++) {
                    scene = shareInfo.scene.getIntValue(i);
                    // contains on the Integer list removes duplicate codes, so a repeated code
                    // adds only one item.
                    if(!sceneList.contains(scene)) {
                        sceneList.add(scene);
                    }
                }
                int indexSize = sceneList.size();
                if(indexSize > 0) {
                    ArrayList<ShareItem> sceneItems = new ArrayList<ShareItem>();
                    for (int j = 0; j < indexSize; j++) {
                        scene = sceneList.get(j);
                        switch (scene) {
                            case 1:
                                //wechat
                                sceneItems.add(ShareItem.newInstance(ShareType.WECHAT));
                                break;
                            case 2:
                                //moment
                                sceneItems.add(ShareItem.newInstance(ShareType.MOMENT));
                                break;
                            case 3:
                                //qq
                                sceneItems.add(ShareItem.newInstance(ShareType.QQ));
                                break;
                            case 4:
                                //qzone
                                sceneItems.add(ShareItem.newInstance(ShareType.QZONE));
                                break;
                            case 5:
                                //weibo
                                sceneItems.add(ShareItem.newInstance(ShareType.WEIBO));
                                break;
                            case 6:
                                //copy
                                sceneItems.add(ShareItem.newInstance(ShareType.COPY_LINK));
                                break;
                            case 15:
                                //group
                                sceneItems.add(ShareItem.newInstance(ShareType.IM_GROUPS));
                                break;
                            case 16:
                                //contacts
                                sceneItems.add(ShareItem.newInstance(ShareType.IM_CONTACTS));
                                break;
                            case 99:
                                //download
                                sceneItems.add(ShareItem.newInstance(ShareType.DOWNLOAD));
                                break;
                            default:
                                //other
                                sceneItems.add(ShareItem.newInstance(ShareType.OTHER));
                                break;
                        }
                    }
                    // items is assigned only after the whole loop finishes, so an exception
                    // partway through leaves it null and share falls back to the default list.
                    items = sceneItems;
                }
            }catch (Exception e) {
                WDBusinessUtils.dealWithException(e);
            }
        }
        return items;
    }

    /**
     * Builds the ShareInfo for the tapped channel and shares it. For some channels and modes a
     * channel-specific wrapper is chosen. Otherwise the common builder is built for the share
     * type. The script callback fires only when a ShareInfo was produced.
     */
    private void shareTo(ShareItem item, WeexShareInfo shareInfoData, IShareService shareService, JSCallback callback) {
        if(shareInfoData == null) {
            return;
        }
        ShareType shareType = item.getShareType();
        // The builder source falls back to "weex" when src is empty. The jump URL, however, gets
        // the raw src value appended as the src parameter.
        ShareInfo.Builder builder = ShareInfo.newBuilder(TextUtils.isEmpty(shareInfoData.src) ? "weex" : shareInfoData.src)
                .setTitle(shareInfoData.getTitle())
                .setDesc(shareInfoData.getContent())
                .setImage(shareInfoData.imageUrl)
                .setJumpUrl(WDHttpUtils.appendUrlParam(shareInfoData.url, "src", shareInfoData.src));
        ShareInfo shareInfo = null;
        BuildWrapper wrapper = null;
        // A channel case that sets wrapper overrides the plain builder. A case that only adjusts
        // builder fields, or does nothing, leads to builder.build(shareType) below.
        switch (shareType) {
            case QQ:
                ShareInfoTencent.QQBuilder qqbuilder = builder.expand().qq();
                // For QQ, mode "2" selects big image, and a missing cmd URL selects text. Any
                // other combination shares a link through the plain builder.
                if ("2".equals(shareInfoData.shareMode)) {
                    wrapper = qqbuilder.toBigImageMode();
                } else if (TextUtils.isEmpty(shareInfoData.url)) {
                    wrapper = qqbuilder.toTextMode();
                }
                break;
            case QZONE:
                break;
            case WEIBO:
                // Weibo gets title and content joined by a space as the description, with an empty
                // title. For example, "Sale" and "Today only" become "Sale Today only".
                builder.setDesc(shareInfoData.getTitle() + " " + shareInfoData.getContent()).setTitle("");
                break;
            case WECHAT:
                ShareInfoWechat.FriendBuilder friendbuilder = builder.expand().wechat();

                // The checks run in order: video ("4"), mini program ("3"), big image ("2"), then
                // text when there is no cmd URL. The first match wins.
                if ("4".equals(shareInfoData.shareMode)) {
                    wrapper = friendbuilder.toVideoMode(shareInfoData.videoUrl);
                } else if ("3".equals(shareInfoData.shareMode)) {
                    // The suffix comes from app config and falls back to "wfr=wx_miniapp". It is
                    // appended to the mini program path as one query parameter.
                    String urlSuffix = AppConfigAgent.getConfigParamsByDefault(Framework.appContext(), "wfr=wx_miniapp", "share", "url_suffix", "weixinMini");
                    String miniPath = appendUrlParam(shareInfoData.miniPath, urlSuffix);
                    boolean ticket = "1".equals(shareInfoData.miniWithShareTicket);
                    wrapper = friendbuilder.toMiniAppMode(shareInfoData.miniId, miniPath, ticket);
                } else if ("2".equals(shareInfoData.shareMode)) {
                    wrapper = friendbuilder.toBigImageMode();
                } else if (TextUtils.isEmpty(shareInfoData.url)) {
                    wrapper = friendbuilder.toTextMode();
                }
                break;
            case MOMENT:
                // Moments keep the description only in mode "1". Every other mode clears it before
                // the moment builder is created.
                if (!"1".equals(shareInfoData.shareMode)) {
                    builder.setDesc("");
                }
                ShareInfoWechat.MomentBuilder momentbuilder = builder.expand().moment();
                if ("4".equals(shareInfoData.shareMode)) {
                    wrapper = momentbuilder.toVideoMode(shareInfoData.videoUrl);
                } else if ("2".equals(shareInfoData.shareMode)) {
                    wrapper = momentbuilder.toBigImageMode();
                } else if ("1".equals(shareInfoData.shareMode)) {
                   wrapper = momentbuilder.toMultiImageMode().setImageJsonArray(shareInfoData.imgUrls);
                } else if (TextUtils.isEmpty(shareInfoData.url)) {
                    wrapper = momentbuilder.toTextMode();
                }
                break;
            case DOWNLOAD:
                break;
            case OTHER:
                break;
            case IM_GROUPS:
                wrapper = builder.expand().imGroups().setShareType(26);
                break;
            case IM_CONTACTS:
                wrapper = builder.expand().imContacts().setShareType(26);
                break;
            case COPY_LINK:
                // Copy-link clears title and description. copy_url, when given, replaces the cmd
                // URL that already has src appended.
                builder.setDesc("");
                builder.setTitle("");
                if (!TextUtils.isEmpty(shareInfoData.copyUrl)) {
                    builder.setJumpUrl(shareInfoData.copyUrl);
                }
                break;
        }

        // builder.build may throw. The exception is ignored and shareInfo stays null, so nothing
        // is shared and the callback is not invoked.
        if (wrapper != null) {
            shareInfo = wrapper.build();
        } else {
            try {
                shareInfo = builder.build(shareType);
            } catch (Exception e) {
            }
        }

        if (shareInfo != null) {
            shareService.share(mWXSDKInstance.getContext(), shareInfo);
            if(callback != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", item.getTitle());
                // invokeAndKeepAlive leaves the script callback usable, so it can be called again.
                // It reports the tapped item's title under "name".
                callback.invokeAndKeepAlive(map);
            }
        }
    }

    /**
     * Appends a single key=value suffix as a query parameter. For example, "pages/a?x=1" with
     * "wfr=wx_miniapp" gives "pages/a?x=1&wfr=wx_miniapp". An empty URL, or a suffix that does not
     * split into exactly two parts (such as "a=b=c"), returns the URL unchanged.
     */
    private String appendUrlParam(String url, String suffix) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }

        String[] strArray = suffix.split("=");
        if (strArray.length != 2) {
            return url;
        }

        return Uri.parse(url).buildUpon().appendQueryParameter(strArray[0], strArray[1]).build().toString();
    }


    /**
     * 分享当前店铺
     *
     */
    @JSMethod
    public void shareShop() {
        // Shop info is fetched on every call, but it only reaches the helper when the helper is
        // first created.
        ShopInfo shopInfo = PageRouter.getShopInfoProvider().getShopInfo();
        // Only a FragmentActivity context shows the dialog; any other context makes the call do
        // nothing.
        if (mWXSDKInstance.getContext() instanceof FragmentActivity) {
            if (mShareHelper == null) {
                mShareHelper = new ShopShareHelper((Activity) mWXSDKInstance.getContext(), shopInfo);
            }
            mShareHelper.showDialog();
        }
    }

    /**
     * 分享调用
     */
    @JSMethod
    public void callShareService(final JSONObject params, final JSCallback callback) {
        // The script's JSON is serialized and re-parsed into ShareBridgeParams, so its keys map
        // onto that model's fields.
        IShareService shareService = (IShareService) Framework.service("share_service");
        shareService.share(mWXSDKInstance.getContext(), JSON.parseObject(params.toJSONString(), ShareBridgeParams.class), new ShareHandleCallback(mWXSDKInstance.getContext()) {
            @Override
            public void onFinished(ShareInfo shareInfo, CharSequence channel) {
                JSONObject data = new JSONObject();
                // A code of 0 means finished and -1 means failed. originParams echoes the script's
                // input as a string in both cases.
                data.put("code",0);
                data.put("originParams",params.toString());
                if(callback != null)
                    callback.invoke(data);

            }

            @Override
            public void onFailed(ShareInfo shareInfo, CharSequence errorMsg) {
                JSONObject data = new JSONObject();
                data.put("code",-1);
                data.put("message",errorMsg);
                data.put("originParams",params.toString());
                // A toast appears only when the failure carries a non-empty message; the callback
                // receives the data either way.
                if (!TextUtils.isEmpty(errorMsg)) {
                    WDToastUtils.show(mWXSDKInstance.getContext(), errorMsg);
                }
                if(callback != null)
                    callback.invoke(data);
            }
        });
    }
}
