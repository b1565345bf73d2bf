/*
 * Lists locally stored pictures and videos by date and lets the user view, select, share or delete
 * them. Each onStart runs a background task that asks the ImagesManager singleton to reload files.
 * Selections are then carried over to the new Image objects, and the date groups are rebuilt on
 * the UI thread. An expandable list adapter draws those groups. Edit mode, toggled from the title
 * bar or by a long press, shows a bottom toolbar and select-all and cancel buttons. In that mode
 * taps toggle selection; outside it a tap opens the full-screen viewer.
 */
package com.hikvision.ivms4520ezviz.controller.more.image;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hikvision.ivms4520ezviz.R;
import com.hikvision.ivms4520ezviz.controller.base.BaseActivity;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.BuildDeleteImageDialog;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.ImagesViewActivity;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.LocalImageLoader;
import com.hikvision.ivms4520ezviz.controller.more.image.imageview.OnDeleteImageListener;
import com.hikvision.ivms4520ezviz.entity.image.Image;
import com.hikvision.ivms4520ezviz.entity.image.ImagesGroup;
import com.hikvision.ivms4520ezviz.manager.images.ImagesManager;
import com.hikvision.ivms4520ezviz.manager.view.MyActivityManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Local picture and video management screen.
 */
public class PictureVideoActivity extends BaseActivity {
    private final String TAG = "PictureVideoActivity";
    private ImagesManager mImagesManager;

    /* Views */
    private ExpandableListView mExpandableListView;
    private ImagesExpandableListAdapter mExpandableListAdapter;
    private TextView mNoImagesTexeView;//shown when there are no images
    private View mFooterView;
    private LinearLayout mToolbarLayout;//bottom toolbar
    private ImageButton mShareButton;
    private ImageButton mDeleteButton;
    private Dialog mDeleteDialog;
    private TextView mSelectCancel;
    private TextView mSelectAll;

    /* Data */
    private boolean mIsEditStatus;
    /**
     * The adapter is given this same list instance, so it is always cleared and refilled in place
     * rather than replaced; otherwise the adapter would keep showing the old groups.
     */
    private final ArrayList<ImagesGroup> mImagesThumbnailGroupList = new ArrayList<ImagesGroup>();//thumbnails grouped by date

    /**
     * Mirrors the Image objects whose selected flag this screen has set. It is reassigned after
     * each reload so it points at the freshly loaded objects.
     */
    private List<Image> mSelectedImages = new LinkedList<Image>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edit mode starts off, so the first tap on a thumbnail opens the viewer.
        mImagesManager = ImagesManager.getInstance();
        mIsEditStatus = false;
        setContentView(R.layout.picture_video_activity);
        findViews();
        initData();
        setListeners();
        MyActivityManager.getInstance().pushOneActivity(this);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();
        // A new task is started on every onStart, so returning from the viewer or another app
        // reloads the files and regroups them.
        LoadThumbnailTask loadThumbnailTask = new LoadThumbnailTask();
        loadThumbnailTask.execute(null, null, null);
    }

    @Override
    public void onResume() {
        Log.e(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroyView");
        // Selection flags live on Image objects obtained from the manager singleton, so they are
        // reset here before the screen goes away.
        ClearImagesSelectStatus();
        LocalImageLoader.getInstance().release();
        super.onDestroy();
    }

    private void findViews() {

        /** Title bar */
        mLeftBtn.setVisibility(View.VISIBLE);
        mLeftBtn.setBackgroundResource(R.drawable.back_selector);
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setBackgroundResource(R.drawable.more_edit_selector);

        mSelectCancel = (TextView) findViewById(R.id.images_select_cancel_left_button);
        mSelectAll = (TextView) findViewById(R.id.images_select_all_right_button);
        mExpandableListView = (ExpandableListView) findViewById(R.id.images_listview);

        // footer view
        mFooterView = LayoutInflater.from(this).inflate(R.layout.images_list_footer_view,
                null);
        // Footer sits below the last group. It is pulled up by a negative top padding outside edit
        // mode so it takes no room.
        mExpandableListView.addFooterView(mFooterView);

        mToolbarLayout = (LinearLayout) findViewById(R.id.images_toolbar_layout);
        mShareButton = (ImageButton) findViewById(R.id.images_manager_share_btn);
        mDeleteButton = (ImageButton) findViewById(R.id.images_manager_delete_btn);

        // The dialog is built once and reused. Its confirm callback performs the actual deletion,
        // so pressing the toolbar delete button only shows it.
        mDeleteDialog = BuildDeleteImageDialog
                .buildDeleteImageDialog(this, new OnDeleteImageListener() {

                    @Override
                    public void onDeleteImage() {
                        onDeleteComfirmButtonClicked();
                    }
                });

        mNoImagesTexeView = (TextView) findViewById(R.id.images_no_images_textview);
    }

    private void initData() {
        /** Title bar */
        setTitleText(false, 0);

        mExpandableListAdapter = new ImagesExpandableListAdapter(this,
                mImagesThumbnailGroupList);
        mExpandableListView.setAdapter(mExpandableListAdapter);
        // Consume group clicks so groups cannot be collapsed
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                return true;
            }
        });

        /** Bottom toolbar, hidden until edit mode */
        mToolbarLayout.setVisibility(View.GONE);
        mFooterView.setVisibility(View.GONE);
        // The negative top padding equal to the toolbar height collapses the footer. Entering edit
        // mode resets the padding to zero so the footer takes room again.
        mFooterView
                .setPadding(
                        0,
                        -(int) getResources().getDimension(
                                R.dimen.images_toolbar_height), 0, 0);
        enableToolbarBtns(false);
    }

    private void enableToolbarBtns(boolean isEnable) {
        mShareButton.setEnabled(isEnable);
        mDeleteButton.setEnabled(isEnable);
    }

    private void setListeners() {
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRightBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no groups loaded the edit button does nothing, so edit mode is never
                // entered on an empty list.
                if (mImagesThumbnailGroupList.size() > 0) {
                    OnEditCancelButtonClicked();
                }
            }
        });

        mShareButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onShareButtonClicked();
            }
        });

        mDeleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onDeleteButtonClicked();
            }
        });

        mExpandableListAdapter
                .setOnImageItemClickedListener(new ImagesExpandableListAdapter.OnImageItemClickedListener() {

                    @Override
                    public void onImageItemClicked(int groupPosition,
                                                   int childPosition, ImageView tag) {
                        onImageItemClickedListener(groupPosition, childPosition, tag);
                    }

                    @Override
                    public void onImageItemLongClicked(int groupPosition,
                                                       int childPosition, ImageView tag) {
                        onImageItemLongClickedListener(groupPosition, childPosition,
                                tag);

                    }
                });

        // Only images not yet selected are added, so running select-all twice does not put
        // duplicates into mSelectedImages.
        mSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Select all */
                for (ImagesGroup group : mImagesThumbnailGroupList) {
                    for (Image image : group.getThumbnailList()) {
                        if (!image.isSelected()) {
                            image.setSelected(true);
                            mSelectedImages.add(image);
                        }
                    }
                }

                mExpandableListAdapter.notifyDataSetChanged();
                enableToolbarBtns(mSelectedImages.size() > 0);
                setTitleText(true, mSelectedImages.size());
            }
        });

        // This button is visible only in edit mode. After clearing the flags, the toggle below
        // therefore always leaves edit mode.
        mSelectCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Deselect all and leave edit mode */
                for (ImagesGroup group : mImagesThumbnailGroupList) {
                    for (Image image : group.getThumbnailList()) {
                        if (image.isSelected()) {
                            image.setSelected(false);
                            mSelectedImages.remove(image);
                        }
                    }
                }

                mExpandableListAdapter.notifyDataSetChanged();
                enableToolbarBtns(false);
                setTitleText(true, mSelectedImages.size());
                OnEditCancelButtonClicked();
            }
        });
    }

    /**
     * Long press toggles edit mode and then handles the item as a click.
     */
    private void onImageItemLongClickedListener(int groupPosition,
                                                int childPosition, ImageView tag) {
        // The toggle runs first. A long press in normal mode enters edit mode and then selects the
        // pressed item. A long press in edit mode leaves it, clearing the selection, and then
        // opens the viewer for that item.
        OnEditCancelButtonClicked();
        onImageItemClickedListener(groupPosition, childPosition, tag);
    }

    /**
     * Sets the title, appending the selected count in edit mode.
     */
    public void setTitleText(boolean isEditStatus, int chooseCount) {
        // In edit mode the count is appended in brackets. For example, three selected items give
        // the base title followed by "(3)".
        String TitleText = getResources().getString(R.string.kImageManage);
        if (isEditStatus) {
            TitleText = TitleText + "(" + chooseCount + ")";
            mTitleTv.setText(TitleText);
        } else {
            mTitleTv.setText(TitleText);
        }
    }

    /**
     * Toggles between edit mode and normal mode.
     */
    private void OnEditCancelButtonClicked() {

        // Leaving edit mode clears every selection flag before redrawing, so no checkmarks remain
        // in normal mode.
        if (isEditStatus()) {
            /** Leave edit mode */
            ClearImagesSelectStatus();
            mExpandableListAdapter.notifyDataSetChanged();
            setTitleText(false, 0);
            mToolbarLayout.setVisibility(View.GONE);
            mFooterView.setVisibility(View.GONE);
            // This uses the footer's measured height rather than the toolbar dimension used at
            // start-up, again hiding it by a negative padding.
            mFooterView.setPadding(0, -mFooterView.getHeight(), 0, 0);
            enableToolbarBtns(false);
            mIsEditStatus = false;
            mSelectCancel.setVisibility(View.GONE);
            mSelectAll.setVisibility(View.GONE);
            mLeftBtn.setVisibility(View.VISIBLE);
            mRightBtn.setVisibility(View.VISIBLE);
        } else {
            /** Enter edit mode */
            mIsEditStatus = true;
            setTitleText(true, 0);
            mToolbarLayout.setVisibility(View.VISIBLE);
            mFooterView.setVisibility(View.VISIBLE);
            // Zero padding lets the footer take room again while the toolbar is shown.
            mFooterView.setPadding(0, 0, 0, 0);
            mSelectCancel.setVisibility(View.VISIBLE);
            mSelectAll.setVisibility(View.VISIBLE);
            mLeftBtn.setVisibility(View.GONE);
            mRightBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Shares the selected files; uses a generic type if any video is included.
     */
    private void onShareButtonClicked() {
        ArrayList<Uri> imageUris = new ArrayList<Uri>();
        boolean isShareVideo = false;

        if (mImagesThumbnailGroupList != null
                && mImagesThumbnailGroupList.size() > 0) {
            for (ImagesGroup group : mImagesThumbnailGroupList) {
                if (group != null && group.getThumbnailList().size() > 0) {

                    for (Image image : group.getThumbnailList()) {
                        if (image != null && image.isSelected()
                                && !TextUtils.isEmpty(image.getImagePath())) {
                            imageUris
                                    .add(Uri.parse("file://" + image.getImagePath()));
                            if(image.getType() == Image.ImageType.VIDEO){
                                isShareVideo = true;
                            }
                        }
                    }
                }
            }
        }

        if (!imageUris.isEmpty()) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);
            if(!isShareVideo){
                intent.setType("image/*");
            }else{
                intent.setType("application/octet-stream");
            }
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
            startActivity(intent);
        }
    }

    private void onDeleteButtonClicked() {
        mDeleteDialog.show();
    }

    private void onDeleteComfirmButtonClicked() {

        // Remove from data
        mImagesManager.deleteSelectedImages();
        // deleteSelectedImages takes no list, so which files go is decided inside the manager.
        // Afterwards the local list is emptied and the groups are rebuilt from the manager's data.
        mSelectedImages.clear();

        // Update UI
        updateImageGroupList();
        mExpandableListAdapter.notifyDataSetChanged();
        setTitleText(true, 0);
        enableToolbarBtns(false);
        // If nothing remains, edit mode is left and the empty-state text is shown. Otherwise the
        // screen stays in edit mode with a count of zero.
        if (mImagesThumbnailGroupList.isEmpty()) {
            OnEditCancelButtonClicked();
            mNoImagesTexeView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * In edit mode toggles selection of the item, otherwise opens the viewer
     * at the item's overall index across all groups.
     */
    private void onImageItemClickedListener(int groupPosition,
                                            int childPosition, ImageView tag) {
        // In normal mode the index is the position across all groups taken in order. For example,
        // with groups of 3 and 5 images, group 2, child 1 gives 3 + 5 + 1 = 9. That flat index is
        // passed to the viewer under the key current_image_index.
        int currentIndex = 0;
        ImagesGroup group = mImagesThumbnailGroupList.get(groupPosition);

        if (isEditStatus()) {
            Image image = group.getThumbnailList().get(childPosition);

            // The tag view is the item's selection marker. It is updated directly so the change
            // shows without redrawing the whole list.
            if (!image.isSelected()) {
                image.setSelected(true);
                mSelectedImages.add(image);
                tag.setVisibility(View.VISIBLE);
            } else {
                image.setSelected(false);
                mSelectedImages.remove(image);
                tag.setVisibility(View.GONE);
            }

            enableToolbarBtns(mSelectedImages.size() > 0);
            setTitleText(true, mSelectedImages.size());
        } else {
            for (int i = 0; i < groupPosition; i++) {
                currentIndex += mImagesThumbnailGroupList.get(i).getGroupSize();
            }
            currentIndex += childPosition;

            Bundle bundle = new Bundle();
            bundle.putInt("current_image_index", currentIndex);
            Intent intent = new Intent(this, ImagesViewActivity.class);
            intent.putExtras(bundle);
            this.startActivity(intent);
        }
    }

    public boolean isEditStatus() {
        return mIsEditStatus;
    }

    /**
     * The flags on the Image objects are reset as well as the list. The same objects are shown by
     * the adapter and can be reached through the manager.
     */
    private void ClearImagesSelectStatus() {
        if (!mSelectedImages.isEmpty()) {
            for (Image image : mSelectedImages) {
                image.setSelected(false);
            }
            mSelectedImages.clear();
        }
    }

    /**
     * Maps the previous selection onto the freshly loaded image objects.
     */
    private void restoreImagesSelectStatus() {
        // This runs on the UI thread because mSelectedImages and the selection flags are also
        // changed by click handlers there.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!mSelectedImages.isEmpty()) {
                    List<Image> newSelectedImages = new LinkedList<Image>();
                    for (Image image : mSelectedImages) {
                        // Old and new objects are matched by date and name. A selected file that
                        // no longer exists after the reload returns null and simply drops out of
                        // the selection.
                        Image newImage = mImagesManager.getImage(image.getDate(),
                                image.getName());
                        if (newImage != null) {
                            newImage.setSelected(true);
                            newSelectedImages.add(newImage);
                        }
                    }
                    // The old list is replaced, so later toggles and deletes act on the objects
                    // the refreshed groups actually display.
                    mSelectedImages = newSelectedImages;
                }
            }
        });
    }

    /** Loads local images and rebuilds the group list; always returns true.
     *
     * @return
     */
    private boolean loadThumbnailsInBackground() {
        // Called on the AsyncTask worker thread. Loading happens here, while the two list updates
        // are posted to the UI thread.
        boolean result = false;
        mImagesManager.loadLocalImages();
        // The restore step is posted before the rebuild, so both run on the UI thread in that
        // order. This happens after loadLocalImages has finished.
        restoreImagesSelectStatus();
        updateImageGroupList();
        // deleteRecodeShortFiles runs after the group rebuild has been posted. Files it removes
        // may still be listed until the next reload.
        mImagesManager.deleteRecodeShortFiles();
        result = true;
        return result;
    }

    private void updateImageGroupList() {
        runOnUiThread(new Runnable() {
            public void run() {
                // The list is cleared first, so dates that now have no images disappear. Dates
                // whose image list is null or empty get no group.
                mImagesThumbnailGroupList.clear();
                List<String> dateList = mImagesManager.getDateList();
                if (dateList != null && !dateList.isEmpty()) {
                    for (String date : dateList) {
                        List<Image> images = mImagesManager
                                .getImageListForDate(date);
                        if (images != null && !images.isEmpty()) {
                            ImagesGroup group = new ImagesGroup(date, images);
                            mImagesThumbnailGroupList.add(group);
                        }
                    }
                }
            }
        });
    }

    /**
     * The task's result is the boolean from loadThumbnailsInBackground, passed around as an
     * Object.
     */
    private class LoadThumbnailTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... params) {
            return loadThumbnailsInBackground();
        }

        @Override
        protected void onPostExecute(Object result) {
            // The group list was filled by runnables posted from the worker thread before this
            // result was delivered. The empty check therefore sees the rebuilt list.
            if ((Boolean) result == true) {
                if (mImagesThumbnailGroupList.isEmpty()) {
                    mNoImagesTexeView.setVisibility(View.VISIBLE);
                } else {
                    mNoImagesTexeView.setVisibility(View.INVISIBLE);
                }

                mExpandableListAdapter.notifyDataSetChanged();
                // Every group is expanded after each reload. Combined with the consuming
                // group-click listener, groups always stay open.
                for (int i = 0; i < mExpandableListAdapter.getGroupCount(); i++) {
                    mExpandableListView.expandGroup(i);
                }
            } else {
                mNoImagesTexeView.setVisibility(View.VISIBLE);
            }
        }
    }

}
