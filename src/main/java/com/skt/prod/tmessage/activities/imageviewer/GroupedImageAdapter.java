/*
 * Turns the flat list of header and row entries built by the view into list item views. Each
 * header is bound to its group's title and profile, and each row to one row of thumbnail cells.
 * Group data is fetched from the view's controller by group index. Row and cell indexes are
 * written into view tags, which the two click listeners read back on a tap. An empty mode shows a
 * single empty view while leaving the stored entries in place.
 */
package com.skt.prod.tmessage.activities.imageviewer;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.activities.imageviewer.items.MediaItemSource;
import com.skt.prod.tmessage.business.LayoutInflaterProvider;
import com.skt.prod.tmessage.cache.ImageLoader;

public final class GroupedImageAdapter extends ArrayAdapter<GridItem> {

    /**
     * Returns the group index of the entry at a list position, or -1 for a position outside the
     * real data, which covers every position in empty mode.
     */
    public static int getGroupIndex(GroupedImageAdapter adapter, int position) {
        GridItem item = null;
        if (position >= 0 && position < adapter.getDataCount()) {
            item = adapter.getItem(position);
            if (item != null) {
                return item.groupIndex;
            }
        }
        return -1;
    }

    /**
     * Counts the steps back from a position to the nearest header at or above it. A header gives
     * 0, the first row under it 1, and the second 2. An out-of-range position, or one with no
     * header above it, gives -1.
     */
    public static int getChildIndex(GroupedImageAdapter adapter, int position) {
        GridItem item;
        int index = 0;
        if (position >= 0 && position < adapter.getDataCount()) {
            item = adapter.getItem(position);
            if (item != null && item.isGroupHeader) {
                return 0;
            }
            while (position >= 0) {
                item = adapter.getItem(position);
                if (item != null && item.isGroupHeader) {
                    return index;
                }
                index++;
                position--;
            }
        }
        return -1;
    }

    final GroupedImageView owner;

    /**
     * While true, getCount reports one entry and getDataCount none, so the list shows only the
     * empty view and the stored entries are not cleared.
     */
    private boolean emptyMode = false;
    private final View.OnClickListener groupClickListener = new GroupClickListener(this);
    private final View.OnClickListener childClickListener = new ChildClickListener(this);
    private final View emptyView;

    /* CONSTRUCTORS */
    public GroupedImageAdapter(GroupedImageView listView, Context context, View emptyviews) {
        super(context, 0);
        owner = listView;
        emptyView = emptyviews;
    }

    /* METHODS */
    public final void setEmptyMode(boolean e) {
        if (emptyMode != e) {
            emptyMode = e;
            notifyDataSetChanged();
        }
    }

    /**
     * The number of real entries. Callers use this rather than getCount so that the empty-view
     * slot is never treated as data.
     */
    final int getDataCount() {
        return emptyMode ? 0 : super.getCount();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    @Override
    public final int getCount() {
        return emptyMode ? 1 : super.getCount();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getViewTypeCount()
     */
    @Override
    public final int getViewTypeCount() {
        return 2 + 1;
    }

    /* (non-Javadoc)
     * @see android.widget.BaseAdapter#getItemViewType(int)
     */
    @Override
    public final int getItemViewType(int position) {
        // There are three view types, matching getViewTypeCount: header 0, image row 1 and empty
        // view 2. This lets the list hand a recycled view back only to the same kind.
        return emptyMode ? 2 : getItem(position).isGroupHeader ? 0 : 1;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (emptyMode) {
            return emptyView;// empty view
        }

        final GridItem item = getItem(position);
        if (item.isGroupHeader) {
            final int groupIndex = item.groupIndex;
            MediaItemSource group = owner.controller.getItem(groupIndex);
            GroupViewHolder holder = null;
            View v = convertView;
            // A recycled header view already carries its holder as its tag; otherwise a new one is
            // inflated from the view's current header layout.
            if (v != null) {
                holder = (GroupViewHolder) v.getTag();
            } else {
                v = LayoutInflaterProvider.getLayoutInflater(getContext()).inflate(owner.groupViewLayoutId, parent, false);
                holder = new GroupViewHolder(v);
                v.setTag(holder);
            }
            // Only contact groups show the profile image and badge; for other groups the whole
            // container is hidden.
            if (holder.profileContainer != null) {
                if (group.isContact()) {
                    group.bindImage(holder.profileImage);
                    group.bindBadge(holder.profileTag);
                    holder.profileContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.profileContainer.setVisibility(View.GONE);
                }
            }
            group.bindText(holder.titleView);
            holder.titleView.setOnClickListener(groupClickListener);
            // GroupClickListener reads the group tag from the title view; the child tag of -1
            // marks it as not an image.
            holder.titleView.setTag(R.id.tag_key_group, Integer.valueOf(groupIndex));
            holder.titleView.setTag(R.id.tag_key_child, Integer.valueOf(-1));

            return v;

        } else { // Gallery Grid View
            final int groupIndex = item.groupIndex;
            final int rowIndex = item.childIndex;
            MediaItemSource group = owner.controller.getItem(groupIndex);
            GroupImageRow row = null;
            if (convertView == null) {
                row = new GroupImageRow(getContext(), owner.columnCount);
            } else {
                row = (GroupImageRow) convertView;
            }
            View.OnClickListener listener = childClickListener;
            row.imageGroup = group;
            row.groupIndex = groupIndex;
            row.rowIndex = rowIndex;

            // Gallery Grid View
            int columnCount;

            ImageView cell;
            Uri itemUri;

            // Gives the number of cells used in this row: full rows use every column and the last
            // row gets the remainder. For example, 7 images in 3 columns give rows 0 and 1 three
            // cells each, and row 2 (where 7/3 equals 2) gets 7%3 = 1. With 6 images, 6/3 = 2
            // never matches a row index, so both rows are full.
            columnCount = (row.imageGroup.getSize() / row.columnCount) != rowIndex ? row.columnCount : (row.imageGroup.getSize() % row.columnCount);

            if (row.imageGroup != null) {
                final int totalChildCount = row.getChildCount();
                for (int i = 0; i < row.columnCount; i++) {
                    // Columns past the row's image count keep their view but are made INVISIBLE,
                    // so the row keeps its layout. Their tags and id are reset so that a late
                    // bitmap no longer matches them.
                    if (i >= columnCount) {
                        if (i < totalChildCount) {
                            cell = (ImageView) row.getChildAt(i);
                            cell.setVisibility(View.INVISIBLE);
                            cell.setTag(R.id.tag_key_child, Integer.valueOf(-1));
                            cell.setTag(R.id.tag_key_group, Integer.valueOf(-1));
                            cell.setId(0);
                            cell.setTag(R.id.tag_key_loaded_image_url, null);
                            cell.setImageBitmap(null);
                        }
                    } else {
                        // The image's index within its group; for example, row 2 with 3 columns at
                        // column 1 gives 7.
                        final int targetIndex = (row.rowIndex * row.columnCount) + i;
                        itemUri = row.imageGroup.getItemUri(targetIndex);
                        // A missing URI stops filling this row early.
                        if (itemUri == null) {
                            break;
                        }

                        if (i < totalChildCount) {
                            cell = (ImageView) row.getChildAt(i);
                            cell.setVisibility(View.VISIBLE);
                            // The recycled cell already shows this URI, so only its index tags are
                            // refreshed and no new load is started.
                            if (itemUri.equals(cell.getTag(R.id.tag_key_loaded_image_url))) {
                                cell.setTag(R.id.tag_key_child, Integer.valueOf(targetIndex));
                                cell.setTag(R.id.tag_key_group, Integer.valueOf(row.groupIndex));

                                cell.setTag(R.id.tag_key_loaded_image_url, null);
                                continue;
                            }
                        } else {
                            // Cells are created only when the row needs them, each sized as a
                            // square of cellSize pixels, and are reused on later binds.
                            cell = (ImageView) LayoutInflaterProvider.getLayoutInflater(row.getContext()).inflate(R.layout.layout_mms_image_thumbnail, row, false);
                            final android.view.ViewGroup.LayoutParams params = cell.getLayoutParams();
                            params.width = GroupedImageView.cellSize;
                            params.height = GroupedImageView.cellSize;
                            cell.setLayoutParams(params);
                            row.addView(cell);
                        }

                        cell.setVisibility(View.VISIBLE);
                        if (listener != null) {
                            cell.setOnClickListener(listener);
                        }
                        // These are the tags ChildClickListener reads when the cell is tapped.
                        cell.setTag(R.id.tag_key_child, Integer.valueOf(targetIndex));
                        cell.setTag(R.id.tag_key_group, Integer.valueOf(row.groupIndex));
                        cell.setTag(R.id.tag_key_loaded_image_url, null);
                        // Images are requested only once the group reports it is sorted, with the
                        // placeholder shown until the bitmap arrives. The id set here lets
                        // GroupImageRow.onBitmapLoaded reject a bitmap for a URI the cell no
                        // longer shows.
                        if (row.imageGroup.isSorted()) {
                            cell.setImageResource(R.drawable.write_btn_gallery_d);
                            cell.setId(itemUri.hashCode());
                            ImageLoader.getInstance().load(itemUri, cell, GroupedImageView.cellSize, GroupedImageView.cellSize, GroupedImageView.thumbnailSize, GroupedImageView.thumbnailSize, row);
                        }
                    }
                }
            }
            return row;
        }
    }

}
