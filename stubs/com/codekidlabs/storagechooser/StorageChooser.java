// Stand-in for the storage chooser library (com.codekidlabs.storagechooser), which cannot be had
// here: a dialog that lists the folders and files of the predefined path. Tapping a folder opens
// it; tapping a file hands its absolute path to the listener and closes the dialog.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;

import java.io.File;
import java.util.Arrays;

public class StorageChooser {

    public interface OnSelectListener {
        void onSelect(String path);
    }

    private final Activity activity;
    private final String predefinedPath;
    private OnSelectListener onSelectListener;

    private StorageChooser(Activity activity, String predefinedPath) {
        this.activity = activity;
        this.predefinedPath = predefinedPath;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void show() {
        open(new File(predefinedPath));
    }

    private void open(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].getName() + (files[i].isDirectory() ? "/" : "");
        }
        final File[] shown = files;
        new AlertDialog.Builder(activity)
                .setTitle(folder.getAbsolutePath())
                .setItems(names, (dialog, which) -> {
                    if (shown[which].isDirectory()) {
                        open(shown[which]);
                    } else {
                        onSelectListener.onSelect(shown[which].getAbsolutePath());
                    }
                })
                .show();
    }

    /**
     * Only file choosing starting at the predefined path is stood in for; the other settings are
     * taken and not used.
     */
    public static class Builder {
        private Activity activity;
        private String predefinedPath;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        public Builder withPredefinedPath(String predefinedPath) {
            this.predefinedPath = predefinedPath;
            return this;
        }

        public Builder skipOverview(boolean skipOverview) {
            return this;
        }

        public Builder allowCustomPath(boolean allowCustomPath) {
            return this;
        }

        public Builder setType(String type) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(activity, predefinedPath);
        }
    }
}
