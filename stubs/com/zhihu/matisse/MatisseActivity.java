/*
 * The library's MatisseActivity shows its own album grid, but this one passes the pick to the
 * platform's ACTION_GET_CONTENT picker. So SelectionSpec's theme, orientation, grid columns,
 * countable flag, image engine and mediaTypeExclusive have no effect here; only the mime types,
 * maxSelectable and targetClass are read.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the picker module's MatisseActivity (com.zhihu.matisse, unserved): a transparent screen
 * that hands the pick on to the platform's picker (ACTION_GET_CONTENT, multiple, the chosen types) and
 * turns its answer into the extras callers read: "extra_result_selection_path" (file paths) and
 * "extra_result_selection_struct" (b_2 items). They go back to the caller and, when a target activity
 * was given, to that activity too (with "needFresh", which the editor reads to start afresh).
 */
public class MatisseActivity extends Activity {
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection_struct";
    private static final int REQUEST_CODE_PICK = 1;

    private SelectionSpec mSpec;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSpec = SelectionSpec.getInstance();
        // When the activity is recreated, the platform picker started before is still open and its
        // result still arrives, so a second one is not launched.
        if (savedInstanceState != null) {
            return;
        }
        ArrayList<String> mimeTypes = new ArrayList<>();
        if (mSpec.mimeTypeSet != null) {
            for (c_2 type : mSpec.mimeTypeSet) {
                mimeTypes.add(type.mimeTypeName);
            }
        }
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType("*/*");
        if (!mimeTypes.isEmpty()) {
            pick.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
        }
        // EXTRA_ALLOW_MULTIPLE is only a hint, and the platform picker does not stop the user at
        // maxSelectable the way the library's grid does, so the count is enforced when the result
        // arrives.
        pick.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mSpec.maxSelectable > 1);
        startActivityForResult(pick, REQUEST_CODE_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_PICK) {
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }

        ArrayList<String> paths = new ArrayList<>();
        ArrayList<b_2> items = new ArrayList<>();
        for (Uri uri : uris) {
            // Picks beyond maxSelectable are dropped silently rather than refused in the UI; a
            // value of 0 or less still lets one item through.
            if (uri == null || paths.size() >= Math.max(1, mSpec.maxSelectable)) {
                continue;
            }
            // Content URIs are copied into cache/picker so callers get a plain file path; a copy
            // that fails is skipped, so paths can be shorter than what the user picked.
            String path = toPath(uri, paths.size());
            if (path == null) {
                continue;
            }
            paths.add(path);
            items.add(new b_2(path, typeOf(uri, path)));
        }

        Intent result = new Intent();
        result.putStringArrayListExtra(EXTRA_RESULT_SELECTION_PATH, paths);
        result.putParcelableArrayListExtra(EXTRA_RESULT_SELECTION, items);
        if (mSpec.targetClass != null && !paths.isEmpty()) {
            Intent target = new Intent(this, mSpec.targetClass);
            target.putExtras(result);
            target.putExtra("needFresh", true);
            startActivity(target);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /** A readable file path for uri: its own file, or a copy in the app's cache. */
    private String toPath(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = getContentResolver();
        String name = null;
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int dataColumn = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (dataColumn >= 0) {
                    String data = cursor.getString(dataColumn);
                    if (data != null && new File(data).canRead()) {
                        return data;
                    }
                }
                int nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (nameColumn >= 0) {
                    name = cursor.getString(nameColumn);
                }
            }
        } catch (RuntimeException e) {
            // no columns to read: copied under a made-up name below
        }
        if (name == null) {
            name = uri.getLastPathSegment() != null ? uri.getLastPathSegment() : "pick";
            String mime = resolver.getType(uri);
            String ext = mime == null ? null : MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
            if (ext != null) {
                name = name + "." + ext;
            }
        }
        File dir = new File(getCacheDir(), "picker");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + index + "_" + new File(name).getName());
        try (InputStream in = resolver.openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            return null;
        }
        return file.getAbsolutePath();
    }

    /** 0 image, 1 video, -1 anything else, from the mime type. */
    private int typeOf(Uri uri, String path) {
        String mime = getContentResolver().getType(uri);
        if (mime == null) {
            String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(path)).toString());
            mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        }
        if (mime == null) {
            return -1;
        }
        if (mime.startsWith("image/")) {
            return 0;
        }
        return mime.startsWith("video/") ? 1 : -1;
    }
}
