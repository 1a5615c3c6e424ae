/*
 * Caches filter patterns per company id in two concurrent maps, reading from PatternDao on a miss,
 * and replaces the stored patterns and mappings from a JSON payload. load parses PATTERN_LIST and
 * PATTERN_MAPPING_LIST, skipping elements it cannot parse, and writes them with
 * PatternDao.replaceAll. When that call reports rows written, load clears all four maps, so later
 * lookups read from the database again. Lookups return a new list. A database result is cached
 * only when it is non-empty, so an empty result is queried again on every call.
 */
package com.skt.prod.tmessage.cache2;

import com.skt.prod.comm.lib.util.StopWatch;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.dao.PatternDao;
import com.skt.prod.tmessage.database.model.PatternInfo;
import com.skt.prod.tmessage.model.FilterPattern;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PatternCache {
  private static String lastKey = "";

  private final ConcurrentHashMap patternsByCategory;
  private final ConcurrentHashMap patternsByGroup;
  /**
   * Package-visible. Within this class they are only cleared, by load.
   */
  final ConcurrentHashMap mappings;
  final ConcurrentHashMap resultCache;

  PatternCache() {
    patternsByCategory = new ConcurrentHashMap();
    patternsByGroup = new ConcurrentHashMap();
    mappings = new ConcurrentHashMap();
    resultCache = new ConcurrentHashMap();
  }

  public static PatternCache getInstance() {
    return PatternCacheHolder.instance;
  }

  // Loads patterns and mappings from JSON into the database; clears the caches when rows were written.
  public final void load(JSONObject data) {
    ArrayList<PatternInfo> mappingList = new ArrayList<PatternInfo>();
    ArrayList<FilterPattern> patternList = new ArrayList<FilterPattern>();
    JSONArray patternArr = data.optJSONArray("PATTERN_LIST");
    JSONArray mappingArr = data.optJSONArray("PATTERN_MAPPING_LIST");

    // optJSONArray returns null when the key is absent or is not an array, so a missing list is
    // simply skipped.
    if (patternArr != null) {
      int len = patternArr.length();

      for (int i = 0; i < len; i++) {
        try {
          // A malformed element, or one for which fromJson returns null, is dropped and parsing
          // continues.
          FilterPattern item = FilterPattern.fromJson(patternArr.getJSONObject(i));

          if (item != null) {
            patternList.add(item);
          }
        } catch (JSONException e) {
        }
      }
    }

    if (mappingArr != null) {
      int len = mappingArr.length();

      for (int i = 0; i < len; i++) {
        try {
          PatternInfo item = PatternInfo.fromJson(mappingArr.getJSONObject(i));

          if (item != null) {
            mappingList.add(item);
          }
        } catch (JSONException e) {
        }
      }
    }

    // Nothing is written when both lists are empty, and the caches stay as they were.
    if (!TextValidator.isEmpty(patternList) || !TextValidator.isEmpty(mappingList)) {
      new StopWatch((byte) 0);
      long rows = PatternDao.replaceAll(patternList, mappingList);

      // The caches are kept when replaceAll reports zero rows.
      if (rows > 0L) {
        patternsByCategory.clear();
        patternsByGroup.clear();
        mappings.clear();
        resultCache.clear();
      }
    }
  }

  // Gets patterns by company ID via cache then DB.
  public final ArrayList getPatterns(long companyId) {
    ArrayList<Object> result = new ArrayList<Object>();

    // A non-positive id returns an empty list without querying the database.
    if (companyId > 0L) {
      if (patternsByCategory.containsKey(companyId)) {
        ArrayList cached = (ArrayList) patternsByCategory.get(companyId);

        if (!TextValidator.isEmpty(cached)) {
          result.addAll(cached);
        }
      }

      // A missing key and an empty cached list both fall through to the database.
      if (TextValidator.isEmpty(result)) {
        ArrayList dbPatterns = PatternDao.getAllPatternsByCompanyId(companyId);

        if (!TextValidator.isEmpty(dbPatterns)) {
          result.addAll(dbPatterns);
          patternsByCategory.put(companyId, result);
        }
      }
    }

    return result;
  }

  // Gets patterns by group via cache then DB; groups 1 and 4 are looked up directly.
  public final ArrayList getPatternsByGroup(long companyId) {
    ArrayList<Object> result = new ArrayList<Object>();

    if (companyId > 0L) {
      if (patternsByGroup.containsKey(companyId)) {
        ArrayList cached = (ArrayList) patternsByGroup.get(companyId);

        if (!TextValidator.isEmpty(cached)) {
          result.addAll(cached);
        }
      }

      if (TextValidator.isEmpty(result)) {
        ArrayList dbPatterns;

        // Groups 1 and 4 are read by company id. Any other group queries with 1 and 100 times the
        // id, so id 3 passes 300.
        if (companyId == 1L || companyId == 4L) {
          dbPatterns = PatternDao.getPatternsByCompanyId(companyId);

          if (!TextValidator.isEmpty(dbPatterns)) {
            result.addAll(dbPatterns);
          }
        } else {
          dbPatterns = PatternDao.getPatternsByCompanyIdAndType(1L, 100L * companyId);

          if (!TextValidator.isEmpty(dbPatterns)) {
            result.addAll(dbPatterns);
          }
        }

        if (!TextValidator.isEmpty(result)) {
          patternsByGroup.put(companyId, result);
        }
      }
    }

    return result;
  }

  // Finds a single pattern by ID.
  public static FilterPattern findPattern(long id) {
    return PatternDao.getPatternByPatternId(id);
  }
}
