// Stand-in for Matisse 0.5.x (com.zhihu:matisse), not served: only what the app calls.
package com.zhihu.matisse.ui;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.IncapableCause;
import com.zhihu.matisse.internal.entity.Item;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The picker: a list of the device's pictures of the chosen types (the media store's and
 * those in the public Pictures folder), with a first "拍照" row when capture is on. Tapping
 * pictures selects them; the result goes back once maxSelectable are chosen.
 */
public class MatisseActivity extends Activity implements AdapterView.OnItemClickListener {
    private static final int REQUEST_CODE_CAPTURE = 24;
    private static final String CAPTURE_LABEL = "拍照";

    private SelectionSpec spec;
    private final List<Item> items = new ArrayList<>();
    private final List<String> paths = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private File captureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        setRequestedOrientation(spec.orientation);
        loadPictures();

        List<String> labels = new ArrayList<>();
        if (spec.capture) {
            labels.add(CAPTURE_LABEL);
        }
        for (String path : paths) {
            labels.add(new File(path).getName());
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, labels) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                        getResources().getDisplayMetrics()));
                return row;
            }
        });
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    /**
     * Tapping a chosen row again drops it without notice. Leaving with back before maxSelectable
     * picks yields RESULT_CANCELED, because there is nothing like Matisse's Apply button, which
     * sends a smaller pick.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = spec.capture ? position - 1 : position;
        if (index < 0) {
            capture();
            return;
        }
        String path = paths.get(index);
        if (selected.contains(path)) {
            selected.remove(path);
            return;
        }
        Item item = items.get(index);
        for (Filter filter : spec.filters) {
            IncapableCause cause = filter.filter(this, item);
            if (cause != null) {
                IncapableCause.handleCause(this, cause);
                return;
            }
        }
        selected.add(path);
        if (selected.size() >= spec.maxSelectable) {
            finishWith(selected);
        }
    }

    private void capture() {
        File dir = spec.captureStrategy != null && !spec.captureStrategy.isPublic
                ? getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        captureFile = new File(dir, "JPEG_" + stamp + ".jpg");
        Uri output = FileProvider.getUriForFile(this, spec.captureStrategy.authority, captureFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CODE_CAPTURE || resultCode != RESULT_OK || captureFile == null) {
            return;
        }
        String path = captureFile.getAbsolutePath();
        MediaScannerConnection.scanFile(this, new String[]{path}, null, null);
        ArrayList<String> result = new ArrayList<>();
        result.add(path);
        finishWith(result);
    }

    /**
     * Only the paths extra is filled; Matisse also puts the picked content Uris under its own
     * selection extra, which this result lacks.
     */
    private void finishWith(ArrayList<String> result) {
        Intent data = new Intent();
        data.putStringArrayListExtra(Matisse.EXTRA_RESULT_SELECTION_PATH, result);
        setResult(RESULT_OK, data);
        finish();
    }

    /** Newest first: the media store's pictures, then files of the public Pictures folder it does not list. */
    private void loadPictures() {
        Set<String> known = new HashSet<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE};
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    String path = cursor.getString(1);
                    String mimeType = cursor.getString(2);
                    if (path == null || !isChosen(mimeType)) {
                        continue;
                    }
                    Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    items.add(new Item(id, mimeType, cursor.getLong(3), uri));
                    paths.add(path);
                    known.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        // Matisse lists the media store alone, so files it has not indexed never show there; here
        // the public Pictures folder is read as well.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        for (File file : files) {
            if (!file.isFile() || known.contains(file.getAbsolutePath())) {
                continue;
            }
            Uri uri = Uri.fromFile(file);
            for (MimeType type : spec.mimeTypeSet) {
                if (type.checkType(getContentResolver(), uri)) {
                    items.add(new Item(-1, type.toString(), file.length(), uri));
                    paths.add(file.getAbsolutePath());
                    break;
                }
            }
        }
    }

    private boolean isChosen(String mimeType) {
        for (MimeType type : spec.mimeTypeSet) {
            if (type.toString().equals(mimeType)) {
                return true;
            }
        }
        return false;
    }
}
