/*
 * Fetches the current background image list and syncs it into BackgroundImageDao. For each image
 * marked as a category default, it also updates category backgrounds in MessageCacheManager and
 * BackgroundCache. It then preloads the default image and its thumbnail, and sends a
 * BgUpdateCountRequest for defaults that are not downloaded. The work runs in postprocessResult
 * before the base class sees the result, and onSuccess then fires
 * ChangeNotifier.notifyBackgroundUpdated. The recordStats flag adds one CategoryDao write per
 * applied default.
 */
package com.skt.prod.tmessage.bgupdate;

import android.graphics.Bitmap;

import com.skt.prod.tmessage.business.BackgroundCache;
import com.skt.prod.tmessage.business.ChangeNotifier;
import com.skt.prod.tmessage.cache2.MessageCacheManager;
import com.skt.prod.tmessage.database.dao.BackgroundImageDao;
import com.skt.prod.tmessage.database.dao.CategoryDao;
import com.skt.prod.tmessage.database.model.BgUpdateDataModel;
import com.skt.prod.tmessage.model.CategoryItem;
import com.skt.prod.tmessage.network.api.ApiResult;
import com.skt.prod.tmessage.network.api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 배경 이미지 업데이트 리스트 요청 API
 *
 */

public class BgUpdateRequest extends ApiTask {
    private static String TAG = "";

    // ====================================
	// Private Field
    // ====================================

    private boolean recordStats = false;

    // ====================================
	// Public Method
    // ====================================

	public BgUpdateRequest() {
        super("TMESSAGE", "bgupdate", "GetCurrentBgUpdateList");
	}

    public BgUpdateRequest(final boolean recordStats) {
        super("TMESSAGE", "bgupdate", "GetCurrentBgUpdateList");
        this.recordStats = recordStats;
    }

    // ====================================
	// Protected Method
    // ====================================

	@Override
	public final JSONObject getRequestBody() {
		// The list API takes no parameters, so an empty object is sent.
		JSONObject requestBody = new JSONObject();

        return requestBody;
	}

	@Override
	public final ApiResult postprocessResult(final ApiResult result) {
        if (isSuccess(result)) {
            try {
                final JSONObject bodyJson = (JSONObject)result.body.get("BODY");
                final JSONArray bgJsonArray = bodyJson.optJSONArray("BGUPDATE_LIST");
                final int bgUpdateSize = bgJsonArray.length();

                // Existing rows are cleared only when the server sends at least one item, so an
                // empty list keeps whatever is stored.
                if (bgUpdateSize > 0) {
                    BackgroundImageDao.deleteAll();
                }

                for (int i = 0; i < bgUpdateSize; i++) {
                    // 업데이트 리스트 구성
                    final BgUpdateDataModel bgUpdateDataModel = BgUpdateDataModel.fromJson(bgJsonArray.getJSONObject(i));

                    // A downloaded image keeps its stored row and only its category list changes.
                    // An undownloaded one is fully overwritten with the server's data.
                    if (BackgroundImageDao.exists(bgUpdateDataModel.bgUpdateId)) {
                        // 업데이트 리스트에 존재하면 기존 값 업데이트 : 다운로드된 경우 카테고리 리스트만 업데이트한다.
                        if (BackgroundImageDao.isDownloaded(bgUpdateDataModel.bgUpdateId)) {
                            BackgroundImageDao.updateCategoryList(bgUpdateDataModel.bgUpdateId, bgUpdateDataModel.categoryList);
                        } else {
                            BackgroundImageDao.update(bgUpdateDataModel);
                        }
                    } else {
                        // 업데이트 리스트에 존재하지 않으면 새로운 값 입력
                        BackgroundImageDao.insert(bgUpdateDataModel);
                    }

                    // 카테고리별 기본 배경화면 설정
                    if (bgUpdateDataModel.categoryList != null) {
                        // A JSONException here or inside the loop jumps to the outer catch and
                        // abandons the remaining items.
                        applyDefaultCategory(bgUpdateDataModel, new JSONArray(bgUpdateDataModel.categoryList));
                    }
                }

            } catch (JSONException e) {
            }
        }

		return super.postprocessResult(result);
	}

    @Override
    public void onSuccess(ApiResult result) {
        // Fires after postprocessResult has finished writing the DAO and cache changes.
        ChangeNotifier.notifyBackgroundUpdated();
    }

    @Override
    public void onFailure(ApiResult result) {

    }

    // ====================================
    // Private Member Method
    // ====================================

    private void applyDefaultCategory(final BgUpdateDataModel bgUpdateDataModel, final JSONArray categories) {
        // Entries whose DEFAULT_YN is not exactly "Y" are skipped. A missing DEFAULT_YN or
        // CATEGORY key throws and ends the loop for the remaining entries.
        final int categorySize = categories.length();

        try {
            for (int i = 0; i < categorySize; i++) {
                final JSONObject category = categories.getJSONObject(i);

                if (category.getString("DEFAULT_YN").equals("Y") == false) {
                    continue;
                }

                // categoryId값을 얻는다.
                int categoryId = 0;
                // A CATEGORY name outside these cases leaves categoryId at 0, and the steps below
                // still run with 0.
                switch (category.getString("CATEGORY")) {
                    case "ALL": {
                        categoryId = 1;
                        break;
                    }
                    case "CARD": {
                        categoryId = 3;
                        break;
                    }
                    case "POST": {
                        categoryId = 6;
                        break;
                    }
                    case "SHOPPING": {
                        categoryId = 4;
                        break;
                    }
                    case "AUTH": {
                        categoryId = 5;
                        break;
                    }
                    case "SPAM": {
                        categoryId = 1006;
                        break;
                    }
                    case "USER": {
                        categoryId = 10000;
                        break;
                    }
                }


                // 해당 카테고리의 bgUpdateId값이 같지 않으면..
                if (MessageCacheManager.getCategoryBgUpdateId(categoryId) != bgUpdateDataModel.bgUpdateId) {


                    // 해당 카테고리의 배경화면에 대한 정보를 업데이트한다.
                    MessageCacheManager.setCategoryBackground(categoryId, bgUpdateDataModel.bgUpdateId);

                        // 해당 카테고리가 유저정의 라면
                    if (categoryId == 10000) {
                        // 배경화면이 지정되지 않은 유저정의 카테고리의 배경화면을 리셋 시켜준다.
                        final ArrayList<CategoryItem> userDefinedCategories = MessageCacheManager.getHiddenCategories();
                        // Only hidden categories with no background of their own
                        // (currentBgUpdateId 0) are reset, so user-chosen backgrounds stay.
                        for (CategoryItem userDefinedCategory : userDefinedCategories) {
                            if (userDefinedCategory.currentBgUpdateId == 0) {
                                BackgroundCache.getInstance().resetBackground(userDefinedCategory.categoryId);
                            }
                        }
                    } else {
                        // Only categories whose cache status is 0 are reset. ALL maps to id 1 but
                        // is reset under id 1000.
                        if (MessageCacheManager.getCategoryStatus(categoryId) == 0) {

                            // 해당 카테고리의 배경화면을 리셋 시켜준다 (전체 카테고리는 1000)
                            if (categoryId == 1) {
                                BackgroundCache.getInstance().resetBackground(1000);
                            } else {
                                BackgroundCache.getInstance().resetBackground(categoryId);
                            }
                        }
                    }
                }

                // 디폴트 이미지를 프리로드 한다
                Bitmap imageMemory = BackgroundCache.getInstance().loadImage(bgUpdateDataModel.imageUrl, false);
                // The full image and thumbnail bitmaps are recycled right after loading rather
                // than kept in memory. The thumbnail is tried only when the full image loaded. If
                // the full image does not load, the count request and the recordStats write are
                // skipped too.
                if (imageMemory != null) {
                    imageMemory.recycle();
                    Bitmap imageThumb = BackgroundCache.getInstance().loadImage(bgUpdateDataModel.thumbUrl, true);
                    if (imageThumb != null) {
                        imageThumb.recycle();
                    }

                    // 기본 설정된 배경화면은 아직 다운로드되지 않았다면 apply 했다고 카운트 해준다.
                    if (BackgroundImageDao.isDownloaded(bgUpdateDataModel.bgUpdateId) == false) {
                        // Runs for each default category entry of an image still reported as not
                        // downloaded, so one image that is default for several categories can send
                        // several count requests.
                        BackgroundCache.getInstance().deleteBackgroundItems(bgUpdateDataModel.bgUpdateId);

                        // BgUpdateCountRequest 요청
                        new BgUpdateCountRequest(bgUpdateDataModel.bgUpdateId).executeSerialOrParallel(false, null);
                    }

                    if (recordStats) {
                        CategoryDao.setBgUpdateId(categoryId, 0);
                    }
                }
            }
        } catch (JSONException e) {

        }
    }
}
