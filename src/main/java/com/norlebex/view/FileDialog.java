/*
 * Builds a dialog that browses the device file system in a ListView and reports the chosen file.
 * createDialog wraps a FileListView in an AlertDialog and keeps it in the static dialog field.
 * FileListView starts at the root, and loadFiles fills it with navigation rows, readable
 * subdirectories and files that pass the extension filter. onItemClick either moves to another
 * directory and reloads, or hands the chosen file's path and name to the FileSelectListener in a
 * Bundle.
 */
package com.norlebex.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.norlebex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileDialog {
    public static final String SEPARATOR = "/";
    public static final String PARENT_DIR = "..";
    public static final String CURRENT_DIR = ".";
    public static final String EMPTY = "";

    /**
     * Holds the most recent dialog from createDialog; each call overwrites it.
     */
    public static Dialog dialog;
    private static final String NO_RIGHTS_MESSAGE = "No rights to access!";

    static class FileListView extends ListView implements AdapterView.OnItemClickListener
    {
        private FileSelectListener listener = null;
        private String currentPath = SEPARATOR;
        /**
         * Rows shown by the adapter, each a map with the keys name, path and img; onItemClick
         * indexes it by list position, so its order must match the adapter's.
         */
        private List<Map<String, Object>> fileItems = null;
        private int dialogType = 0;
        private String extensionFilter = null;
        /**
         * Icon resource ids keyed by lowercase extension, with special keys for the root, parent
         * and directory rows and the EMPTY key as a fallback.
         */
        private Map<String, Integer> fileIcons = null;

        public FileListView(Context context, int dialogType, FileSelectListener listener, String extensionFilter, Map<String,  Integer> fileIcons) {
            super(context);

            this.fileIcons = fileIcons;
            // Lowercased to match the lowercased extensions in loadFiles, and a null filter
            // becomes empty, which shows every file. The filter is searched for ".ext;", so it
            // takes a form such as ".jpg;.png;".
            this.extensionFilter = extensionFilter != null ? extensionFilter.toLowerCase() : "";
            this.listener = listener;
            this.dialogType = dialogType;

            this.setOnItemClickListener(this);

            loadFiles();
        }

        private String getFileExtension(String filepath)
        {
            String fileExt = "";
            // Takes the text after the last dot: "a.tar.gz" gives "gz", while a name with no dot
            // gives EMPTY.
            int dotAt = filepath.lastIndexOf('.');

            if (dotAt < 0)
                fileExt = EMPTY;
            else
                fileExt = filepath.substring(dotAt + 1);

            return  fileExt;
        }

        private int getIconForExtension(String fileExt)
        {
            // 0 means no icon, used when neither the extension nor the EMPTY fallback is mapped.
            int iconID = 0;

            if(fileIcons != null)
            {
                if(fileIcons.containsKey(fileExt))
                    iconID = fileIcons.get(fileExt);
                else if(fileIcons.containsKey(EMPTY))
                    iconID = fileIcons.get(EMPTY);
            }

            return iconID;
        }

        private int loadFiles()
        {
            File[] files = null;

            try
            {
                // listFiles returns null for unreadable or non-directory paths; a thrown exception
                // is swallowed so it ends up on the same null branch.
                files = new File(currentPath).listFiles();
            }
            catch (Exception e)
            {
                ;
            }

            if (files == null)
            {
                Toast.makeText(this.getContext(), NO_RIGHTS_MESSAGE, Toast.LENGTH_SHORT).show();
                // The adapter keeps its previous rows, and -1 tells the caller nothing was loaded.
                return -1;
            }
            else
            {
                String curPath = currentPath;

                if (fileItems != null)
                    fileItems.clear();
                else
                    fileItems = new ArrayList<Map<String, Object>>(files.length);

                ArrayList<Map<String, Object>> dirList = new ArrayList<Map<String, Object>>();
                ArrayList<Map<String, Object>> fileList = new ArrayList<Map<String, Object>>();

                // Away from the root, two navigation rows come first: "/" with the root as its
                // path, and ".." with the current directory as its path, from which onItemClick
                // takes the parent.
                if (!curPath.equals(SEPARATOR))
                {
                    Map<String, Object> addDir = new HashMap<String, Object>();

                    addDir.put("name", SEPARATOR);
                    addDir.put("path", SEPARATOR);
                    addDir.put("img", getIconForExtension(SEPARATOR));
                    fileItems.add(addDir);

                    addDir = new HashMap<String, Object>();
                    addDir.put("name", PARENT_DIR);
                    addDir.put("path", currentPath);
                    addDir.put("img", getIconForExtension(PARENT_DIR));
                    fileItems.add(addDir);
                }

                for (File file : files)
                {
                    // Directories that cannot be listed are left out, so the user is never offered
                    // a folder whose listing would come back null.
                    if (file.isDirectory() && file.listFiles() != null)
                    {
                        Map<String, Object> liItem = new HashMap<String, Object>();

                        liItem.put("name", file.getName());
                        liItem.put("path", file.getPath());
                        liItem.put("img", getIconForExtension(CURRENT_DIR));
                        dirList.add(liItem);
                    }
                    else if (file.isFile())
                    {
                        String curFileExt = getFileExtension(file.getName()).toLowerCase();

                        if (extensionFilter == null || extensionFilter.length()==0 ||
                                (curFileExt.length() > 0 && extensionFilter.indexOf("." + curFileExt + ";") >= 0)) {
                            Map<String, Object> liItem = new HashMap<String, Object>();

                            liItem.put("name", file.getName());
                            liItem.put("path", file.getPath());
                            liItem.put("img", getIconForExtension(curFileExt));
                            fileList.add(liItem);
                        }
                    }
                }

                // Directories come before files, each group in listFiles order with no sorting.
                fileItems.addAll(dirList);
                fileItems.addAll(fileList);

                // The from and to arrays map the img, name and path keys onto the item layout's
                // views in the same order.
                SimpleAdapter simpleAdapter = new SimpleAdapter(this.getContext(), fileItems, R.layout.filedialogitem,
                        new String[]{"img", "name", "path"}, new int[]{R.id.filedialogitem_img, R.id.filedialogitem_name, R.id.filedialogitem_path});

                this.setAdapter(simpleAdapter);

                // Counts every raw entry, including filtered-out files and unlistable directories.
                return files.length;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long index)
        {
            String path = (String) fileItems.get(position).get("path");
            String name = (String) fileItems.get(position).get("name");

            // Example: from /sdcard/DCIM, ".." gives the parent /sdcard, while "/" has the path
            // "/", whose parent is null, so it jumps to the root.
            if (name.equals(SEPARATOR) || name.equals(PARENT_DIR))
            {
                File fl = new File(path);
                String parentPath = fl.getParent();

                if (parentPath != null)
                    currentPath = parentPath;
                else
                    currentPath = SEPARATOR;
            }
            else
            {
                File sel = new File(path);

                if (sel.isFile())
                {
                    Bundle bundle = new Bundle();
                    bundle.putString("path", path);
                    bundle.putString("name", name);

                    // A file click ends here without reloading or dismissing; closing is left to
                    // the listener, for example through the static dialog field.
                    listener.onFileSelected(bundle);

                    return;
                }

                if (sel.isDirectory())
                    currentPath = path;
            }

            loadFiles();
        }
    }

    public interface FileSelectListener
    {
        void onFileSelected(Bundle path);
    }

    public static String TAG = "OpenFileDialog";

    public static Dialog createDialog(int dlgType, Context context, String title, FileSelectListener listener, String extensionFilter, Map<String, Integer> fileIcons)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        FileListView flView = new FileListView(context, dlgType, listener, extensionFilter, fileIcons);

        builder.setView(flView);

        Dialog dlg = builder.create();

        dlg.setTitle(title);

        dialog = dlg;
        return dialog;
    }
}
