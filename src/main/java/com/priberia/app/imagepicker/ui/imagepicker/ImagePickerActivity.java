/*
 * Reads its options from the launch intent, asks for the media-read permission that suits the
 * Android version, then queries MediaStore once and builds three views of the data: a flat list of
 * all images, folder names in first-seen order, and a map from each folder to its images. show()
 * switches what PickerAdapter presents by setting openFolder and the layout manager, and every
 * switch or selection change calls notifyDataSetChanged. The selection is not cleared when folders
 * change, so ticks persist across folders.
 */
package com.priberia.app.imagepicker.ui.imagepicker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.priberia.app.Commons.Constants;
import com.priberia.app.R;
import com.priberia.app.imagepicker.model.Image;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Picks images from the device's MediaStore. In folder mode it lists the folders first and a tap
 * opens one; Back from a folder returns to the list. Multiple mode ticks up to the max size and
 * "Done" returns them; single mode returns the first tapped image. The result is a parcelable
 * ArrayList of Image under Constants.EXTRA_IMAGES.
 */
public class ImagePickerActivity extends AppCompatActivity {
    /**
     * View types let one adapter inflate folder rows or image cells; getItemViewType returns the
     * same type for every position, so a screen shows only one kind.
     */
    private static final int TYPE_IMAGE = 0;
    private static final int TYPE_FOLDER = 1;

    /**
     * images keeps cursor order, folderNames keeps the folders' first-seen order because the
     * HashMap has none, and selected is matched by MediaStore id.
     */
    private final ArrayList<Image> images = new ArrayList<>();
    private final ArrayList<String> folderNames = new ArrayList<>();
    private final HashMap<String, ArrayList<Image>> folders = new HashMap<>();
    private final ArrayList<Image> selected = new ArrayList<>();
    /**
     * The folder whose images are shown, or null for the folder list (or all images when not in
     * folder mode).
     */
    private String openFolder;

    private boolean folderMode, multipleMode;
    private int maxSize;
    private String folderTitle;

    private TextView tv_title, tv_empty;
    private RecyclerView rv_list;
    private PickerAdapter adapter;
    private RequestOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imagepicker_activity);
        Intent intent = getIntent();
        folderMode = intent.getBooleanExtra(ImagePicker.EXTRA_FOLDER_MODE, false);
        // Defaults when an extra is absent: folder mode off, multiple mode on, and no practical
        // cap, since the limit is Integer.MAX_VALUE.
        multipleMode = intent.getBooleanExtra(ImagePicker.EXTRA_MULTIPLE_MODE, true);
        maxSize = intent.getIntExtra(ImagePicker.EXTRA_MAX_SIZE, Integer.MAX_VALUE);
        folderTitle = intent.getStringExtra(ImagePicker.EXTRA_FOLDER_TITLE);
        if (folderTitle == null) {
            folderTitle = "Folders";
        }
        if (intent.getBooleanExtra(ImagePicker.EXTRA_KEEP_SCREEN_ON, false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        options = new RequestOptions().centerCrop()
                .placeholder(R.drawable.img_placeholder).error(R.drawable.img_placeholder);
        tv_title = findViewById(R.id.imagepicker_title);
        tv_empty = findViewById(R.id.imagepicker_empty);
        TextView tv_done = findViewById(R.id.imagepicker_done);
        // Done appears only in multiple mode, where it returns whatever is ticked, even nothing;
        // in single mode the first tap returns.
        tv_done.setVisibility(multipleMode ? View.VISIBLE : View.GONE);
        tv_done.setOnClickListener(v -> finishWithSelection());
        rv_list = findViewById(R.id.imagepicker_list);
        adapter = new PickerAdapter();
        rv_list.setAdapter(adapter);

        // From Android 13 (TIRAMISU) reading images needs READ_MEDIA_IMAGES, earlier versions
        // READ_EXTERNAL_STORAGE; the same request code is used for both.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? android.Manifest.permission.READ_MEDIA_IMAGES
                : android.Manifest.permission.READ_EXTERNAL_STORAGE;
        // Already granted: load now; otherwise loading waits for onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission},
                    Constants.RC_WRITE_EXTERNAL_STORAGE_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != Constants.RC_WRITE_EXTERNAL_STORAGE_PERMISSION) {
            return;
        }
        // An empty grant array, as when the request is cancelled, counts as denied; denial
        // finishes without a result, so the caller gets RESULT_CANCELED.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadImages();
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In folder mode Back from an open folder returns to the folder list; from the list it
        // leaves the picker with no result set.
        if (folderMode && openFolder != null) {
            show(null);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Reads every image row and groups them by bucket, in the order the folders first appear.
     */
    private void loadImages() {
        // Clearing first lets a repeat call rebuild the lists without duplicating entries.
        images.clear();
        folderNames.clear();
        folders.clear();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // No selection, arguments or sort order: every image row in the provider's default order.
        // A null cursor leaves all lists empty, so the empty label shows.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                Image image = new Image(cursor.getLong(cursor.getColumnIndexOrThrow(projection[0])),
                        cursor.getString(cursor.getColumnIndexOrThrow(projection[1])),
                        cursor.getString(cursor.getColumnIndexOrThrow(projection[2])));
                String bucket = cursor.getString(cursor.getColumnIndexOrThrow(projection[3]));
                // Images with no bucket name are grouped under "Other" so that folder row still
                // gets a title.
                if (bucket == null) {
                    bucket = "Other";
                }
                images.add(image);
                // A bucket's name and list are created on its first image, so folderNames follows
                // cursor order and every folder holds at least one image, which the folder
                // thumbnail relies on.
                if (!folders.containsKey(bucket)) {
                    folderNames.add(bucket);
                    folders.put(bucket, new ArrayList<>());
                }
                folders.get(bucket).add(image);
            }
            cursor.close();
        }
        tv_empty.setVisibility(images.isEmpty() ? View.VISIBLE : View.GONE);
        // Start at the top level: the folder list in folder mode, all images otherwise.
        show(null);
    }

    /**
     * Shows one folder's images, or with null the folder list in folder mode and all images
     * otherwise.
     */
    private void show(String folder) {
        openFolder = folder;
        // Folders show as a one-column list, images as a three-column grid; the layout manager is
        // replaced on every switch.
        if (showingFolders()) {
            tv_title.setText(folderTitle);
            rv_list.setLayoutManager(new LinearLayoutManager(this));
        } else {
            // Outside folder mode a null folder means the flat list of all images, titled
            // "Images".
            tv_title.setText(folder != null ? folder : "Images");
            rv_list.setLayoutManager(new GridLayoutManager(this, 3));
        }
        // A full refresh is needed because both the item count and the view type change.
        adapter.notifyDataSetChanged();
    }

    private boolean showingFolders() {
        return folderMode && openFolder == null;
    }

    private ArrayList<Image> shownImages() {
        // A non-null openFolder is always a key of folders, as show() is only given names from
        // folderNames or null.
        return openFolder == null ? images : folders.get(openFolder);
    }

    /**
     * Linear scan matching by MediaStore id rather than by reference, so the same image counts
     * once whichever list it is tapped from.
     */
    private int indexOfSelected(Image image) {
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getId() == image.getId()) {
                return i;
            }
        }
        return -1;
    }

    private void onImageClick(Image image) {
        // Single mode: the tapped image replaces any earlier pick and the picker finishes at once.
        if (!multipleMode) {
            selected.clear();
            selected.add(image);
            finishWithSelection();
            return;
        }
        // Multiple mode toggles: a ticked image is unticked, an unticked one is added only while
        // fewer than maxSize are picked; with maxSize 3 and three picked, a fourth tap shows the
        // toast and changes nothing.
        int index = indexOfSelected(image);
        if (index >= 0) {
            selected.remove(index);
        } else if (selected.size() >= maxSize) {
            Toast.makeText(this, "You can select up to " + maxSize + " images", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selected.add(image);
        }
        // Rebinding refreshes every cell's tick.
        adapter.notifyDataSetChanged();
    }

    private void finishWithSelection() {
        Intent data = new Intent();
        // Images are returned in the order they were ticked, with RESULT_OK even when the list is
        // empty.
        data.putParcelableArrayListExtra(Constants.EXTRA_IMAGES, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Binds folder rows or image cells, depending on what is shown.
     */
    private class PickerAdapter extends RecyclerView.Adapter<Holder> {
        @Override
        public int getItemViewType(int position) {
            // The type depends on the current screen, not the position, so every show() switch
            // must be followed by notifyDataSetChanged for holders of the right kind to be made.
            return showingFolders() ? TYPE_FOLDER : TYPE_IMAGE;
        }

        @Override
        public int getItemCount() {
            return showingFolders() ? folderNames.size() : shownImages().size();
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            int layout = viewType == TYPE_FOLDER ? R.layout.imagepicker_item_folder : R.layout.imagepicker_item_image;
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            // Holder looks up all four views for either layout; each branch touches only the views
            // of its own kind.
            if (holder.getItemViewType() == TYPE_FOLDER) {
                String name = folderNames.get(position);
                ArrayList<Image> list = folders.get(name);
                holder.tv_name.setText(name);
                holder.tv_count.setText(String.valueOf(list.size()));
                // The folder's thumbnail is its first image in cursor order; loadImages guarantees
                // the list is not empty.
                Glide.with(ImagePickerActivity.this).load(list.get(0).getPath()).apply(options).into(holder.iv_thumb);
                // Tapping a folder opens its images through show(name).
                holder.itemView.setOnClickListener(v -> show(name));
            } else {
                Image image = shownImages().get(position);
                Glide.with(ImagePickerActivity.this).load(image.getPath()).apply(options).into(holder.iv_thumb);
                // The tick follows the id-based selection, so it stays right after folder
                // switches.
                holder.v_tick.setVisibility(indexOfSelected(image) >= 0 ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(v -> onImageClick(image));
            }
        }
    }

    /**
     * Static, so a holder keeps no reference to the activity.
     */
    static class Holder extends RecyclerView.ViewHolder {
        ImageView iv_thumb;
        TextView tv_name, tv_count;
        View v_tick;

        Holder(View itemView) {
            super(itemView);
            iv_thumb = itemView.findViewById(R.id.imagepicker_thumb);
            tv_name = itemView.findViewById(R.id.imagepicker_name);
            tv_count = itemView.findViewById(R.id.imagepicker_count);
            v_tick = itemView.findViewById(R.id.imagepicker_tick);
        }
    }
}
