/*
 * Category row model, either read from the database by fromCursor or built with only an id and a
 * name. getName always returns a non-null, trimmed name. getDisplayName swaps in localized
 * resource strings for ids 1000 and 1006 and otherwise returns the stored name.
 */
package com.skt.prod.tmessage.model;

import android.database.Cursor;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.R;
import com.skt.prod.tmessage.application.TApplication;

public final class CategoryItem {
    public String name;
    public int categoryId;
    public boolean enabled;
    public int backgroundIndex;
    public int currentBgUpdateId;


    /**
     * Leaves enabled false and both background fields 0.
     */
    public CategoryItem(int _categoryId, String _name) {
        categoryId = _categoryId;
        name = _name;
    }

    private CategoryItem(int _categoryId, String _name, boolean _enabled,
                         int _backgroundIndex, int _currentBgUpdateId) {
        categoryId = _categoryId;
        name = _name;
        enabled = _enabled;
        backgroundIndex = _backgroundIndex;
        currentBgUpdateId = _currentBgUpdateId;
    }


    /**
     * When TextValidator.isBlank holds this returns "", otherwise the trimmed name, e.g. " Work "
     * gives "Work".
     */
    public final String getName() { return TextValidator.isBlank(name) ? "" : name.trim(); }

    /**
     * 전체(1000), 스팸 의심(1006) 카테고리는 리소스 문자열 사용;
     * @return
     */
    public final String getDisplayName() {
        if (categoryId == 1000) {
            return TApplication.getInstance().getString(R.string.category_menu_all_title);
        }
        else if (categoryId == 1006) {
            return TApplication.getInstance().getString(R.string.category_menu_suspicous_spam_title);
        }

        // Unlike getName, this returns the stored name untrimmed and unchecked.
        return name;
    }

    /**
     * 커서 데이터 변환;
     * @param cursor
     * @return
     */
    public static CategoryItem fromCursor(Cursor cursor) {
        CategoryItem category = null;
        // A null cursor gives null; otherwise the cursor must already sit on the row to read.
        if (cursor != null) {
            final String name = cursor.getString(cursor.getColumnIndex("name"));
            final int categoryId = cursor.getInt(cursor.getColumnIndex("category_id"));
            // Any nonzero stored value counts as enabled.
            final boolean enabled = cursor.getInt(cursor.getColumnIndex("enabled")) != 0;
            final int backgroundIndex = cursor.getInt(cursor.getColumnIndex("background_index"));
            final int currentBgUpdateId = cursor.getInt(cursor.getColumnIndex("current_bg_update_id"));

            category = new CategoryItem(
                    categoryId,
                    name,
                    enabled,
                    backgroundIndex,
                    currentBgUpdateId
            );
        }
        return category;
    }
}
