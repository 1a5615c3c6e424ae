/*
 * Holds a message filter pattern read from a JSON object, with its regexes and extra info turned
 * into objects on first use. fromJson copies the JSON keys into the fields inherited from
 * PatternModel. getPattern and getPrecondPattern compile with DOTALL and keep the result.
 * getIntExtra and getDeliveryCompanyPhone read from the EXTRA_INFO JSON, which is parsed once and
 * then reused.
 */
package com.skt.prod.tmessage.model;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.model.PatternModel;

public final class FilterPattern extends PatternModel {
	// ----------------------------------------------------------------------------------------------
	// Member Variables
	// ----------------------------------------------------------------------------------------------
    private static String defaultValue = "";

    /**
     * Stays null while compiling fails, so a bad expression is compiled again on every call rather
     * than remembered as a failure.
     */
    private Pattern compiledPattern = null;
	private Pattern precondPattern = null;
	private JSONObject extraJson = null;

	// ----------------------------------------------------------------------------------------------
	// Accessors
	// ----------------------------------------------------------------------------------------------
	public final Pattern getPattern() {
		if (compiledPattern == null) {
			try {
				// DOTALL lets "." match line breaks, so one pattern can span multi-line message
				// text. An invalid or null expression throws, the exception is swallowed, and null
				// is returned, so callers must null-check.
				compiledPattern = Pattern.compile(patternRegexp, Pattern.DOTALL);
			} catch (Exception error) {
				// Do nothing
			}
		}
		return compiledPattern;
	}

	public final Pattern getPrecondPattern() {
		if (precondPattern == null) {
			try {
				// Same lazy rule as getPattern: a failed compile of precondRegExp returns null and
				// is retried on the next call.
				precondPattern = Pattern.compile(precondRegExp, Pattern.DOTALL);
			} catch (Exception error) {
				// Do nothing
			}
		}
		return precondPattern;
	}

	private JSONObject getExtraJson() {
		if (extraJson == null) {
			final String jsonString = extraInfo;
			// Blank or unparseable extraInfo leaves extraJson null, which the fallback below
			// replaces.
			if (!TextValidator.isBlank(jsonString)) try {
				extraJson = new JSONObject(jsonString);
			} catch (JSONException error) {
				// Do nothing
			}
			// The empty fallback object is cached too, so later calls skip parsing and both extra
			// readers can call has() without a null check.
			if (extraJson == null) {
				extraJson = new JSONObject(); // Never be null.
			}
		}
		return extraJson;
	}

    // ----------------------------------------------------------------------------------------------
    // Deserializer from json
    // ----------------------------------------------------------------------------------------------
    public static FilterPattern fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        FilterPattern pattern = new FilterPattern();
	    // optInt and optString return 0 and an empty string for missing keys, so a partial JSON
	    // object still gives a pattern with default fields.
	    pattern.patternId = json.optInt("PATTERN_ID");
        // Only the exact string "EXCLUDE" gives 1. A missing key, or any other value, gives 0.
        pattern.patternSet = ("EXCLUDE".equals(json.optString("PATTERN_SET")) ? 1 : 0);
        pattern.matchingType = json.optInt("MATCHING_TYPE");
        pattern.patternRegexp = json.optString("REG_EXP");
        // This encoding is reversed from patternSet: "MATCH" gives 0, and any other value,
        // including a missing key, gives 1.
        pattern.precondCd = "MATCH".equals(json.optString("PRECOND_CD")) ? 0 : 1;
        pattern.precondRegExp = json.optString("PRECOND_REG_EXP");
        pattern.extraInfo = json.optString("EXTRA_INFO");
        return pattern;
    }

    public final int getIntExtra(String key) {
	    JSONObject json = getExtraJson();
	    // A value that cannot be read as an int falls through to 0, so a result of 0 covers an
	    // absent key, an unreadable value and a real zero.
	    if (json.has(key)) try {
		    return json.getInt(key);
	    } catch (JSONException e) {
		    // Do nothing
	    }
	    return 0;
    }

	/**
	 * 택배 필터 레이어 정보에서 택배사 전화번호를 추출한다. <br/>
	 * 없는 경우 빈 문자열로 교체
	 *
	 * @return 택배사 전화번호
	 */
    public final String getDeliveryCompanyPhone() {
	    JSONObject json = getExtraJson();
	    if (json.has("DELIVERY_COMPANY_PHONE_NUMBER")) try {
		    return json.getString("DELIVERY_COMPANY_PHONE_NUMBER");
	    } catch (JSONException e) {
		    // Do nothing
	    }
	    return "";
    }
}
