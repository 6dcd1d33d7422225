/**
 * Stand-in for the host image picker library (com.qualator.lib.piston.Piston): starts the system camera, content
 * picker and viewer intents for result and reads the picked files back.
 */
package com.qualator.lib.piston;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.qualator.lib.piston.internal.entity.SelectedFile;

import java.io.File;
import java.util.ArrayList;

public class Piston {

    private static final String TAG = "Piston";
    /** Extra of the picker's result: the picked files' paths. */
    public static final String EXTRA_SELECTED_PATHS = "selected_paths";

    private static String sCaptureFile;

    private final Activity activity;

    private Piston(Activity activity) {
        this.activity = activity;
    }

    public static Piston from(Activity activity) {
        return new Piston(activity);
    }

    /** Starts ACTION_IMAGE_CAPTURE writing to a new file in the cache dir; forCaptureFile() gives that file. */
    public void capture(int requestCode) {
        File file = new File(activity.getCacheDir(), "capture_" + System.currentTimeMillis() + ".jpg");
        sCaptureFile = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        start(intent, requestCode);
    }

    public Chooser choose() {
        return new Chooser();
    }

    public Previewer preview() {
        return new Previewer();
    }

    public static SelectedFile forCaptureFile() {
        return sCaptureFile == null ? null : new SelectedFile(sCaptureFile);
    }

    /** The paths in the "selected_paths" extra, else the file paths among the clip data and the data uri. */
    public static ArrayList<SelectedFile> forChooseFiles(Intent data) {
        ArrayList<SelectedFile> files = new ArrayList<>();
        if (data == null) {
            return files;
        }
        ArrayList<String> paths = data.getStringArrayListExtra(EXTRA_SELECTED_PATHS);
        if (paths != null) {
            for (String path : paths) {
                files.add(new SelectedFile(path));
            }
            return files;
        }
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                addFilePath(files, clipData.getItemAt(i).getUri());
            }
        }
        if (files.isEmpty()) {
            addFilePath(files, data.getData());
        }
        return files;
    }

    private static void addFilePath(ArrayList<SelectedFile> files, Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return;
        }
        if ("file".equals(uri.getScheme()) || (uri.getScheme() == null && uri.getPath().startsWith("/"))) {
            files.add(new SelectedFile(uri.getPath()));
        }
    }

    private void start(Intent intent, int requestCode) {
        Log.i(TAG, "start " + intent + " extras=" + intent.getExtras() + " request " + requestCode);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    public class Chooser {

        private boolean countMode;
        private int maxSelectable = 1;
        private boolean withCamera;

        public Chooser countMode(boolean countMode) {
            this.countMode = countMode;
            return this;
        }

        public Chooser maxSelectable(int maxSelectable) {
            this.maxSelectable = maxSelectable;
            return this;
        }

        public Chooser withCamera(boolean withCamera) {
            this.withCamera = withCamera;
            return this;
        }

        /** Starts ACTION_GET_CONTENT for images; count mode and camera go along as extras "count_mode" and "with_camera". */
        public void forResult(int requestCode) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
            intent.putExtra("max_selectable", maxSelectable);
            intent.putExtra("count_mode", countMode);
            intent.putExtra("with_camera", withCamera);
            start(intent, requestCode);
        }
    }

    public class Previewer {

        /** Opens ACTION_VIEW on paths[current] with the whole list as extra "paths" and the index as "index". */
        public void withPath(ArrayList<String> paths, int current) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (paths != null && !paths.isEmpty()) {
                int index = current >= 0 && current < paths.size() ? current : 0;
                String path = paths.get(index);
                Uri uri = path.startsWith("/") ? Uri.fromFile(new File(path)) : Uri.parse(path);
                intent.setDataAndType(uri, "image/*");
                intent.putExtra("index", index);
            }
            intent.putStringArrayListExtra("paths", paths);
            start(intent, -1);
        }
    }
}
