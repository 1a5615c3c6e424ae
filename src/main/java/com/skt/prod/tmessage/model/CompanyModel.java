/*
 * Company or place model filled from a JSON object plus an address given by the caller. fromJson
 * takes the name from COMPANY_NAME, sets no company id and marks hasCategory 0. fromJsonWithId
 * takes the id and name from the caller and marks hasCategory 1. equals compares companyId,
 * address, businessInfo and name.
 */
package com.skt.prod.tmessage.model;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.database.model.CompanyDataModel;

import org.json.JSONObject;

/**
 * 장소 모델
 *
 */
public final class CompanyModel extends CompanyDataModel {
  private static String defaultValue = "";

  @Override
  public String toString() {
    return String.format("[%s] %s, CategoryId= %s  ", name, address, categoryId);
  }


  /**
   * 업체 ID 없이 생성;
   */
  public static CompanyModel fromJson(JSONObject object, String address) {
    CompanyModel result = new CompanyModel();
    // optInt gives 0 and optString gives "" when a key is absent, so missing JSON fields never
    // throw here.
    result.categoryId = object.optInt("CATEGORY_ID");
    result.address = address;
    result.name = object.optString("COMPANY_NAME");
    result.secondName = object.optString("COMPANY_NAME_DETAIL");
    result.businessInfo = object.optString("BI");

    result.hasCategory = 0;

    return result;
  }


  /**
   * 업체 ID와 이름을 지정하여 생성;
   */
  public static CompanyModel fromJsonWithId(JSONObject object, String address, long companyId, String name) {
    CompanyModel result = new CompanyModel();
    result.categoryId = object.optInt("CATEGORY_ID");
    result.address = address;

    // The caller's name replaces COMPANY_NAME, which this factory never reads.
    result.companyId = companyId;
    result.name = name;
    result.secondName = object.optString("COMPANY_NAME_DETAIL");
    result.businessInfo = object.optString("BI");

    result.hasCategory = 1;

    return result;
  }


  /**
   * 비교;
   */
  @Override
  public boolean equals(Object object) {
    if (object == null || !(object instanceof CompanyModel)) {
      return false;
    }

    CompanyModel compare = (CompanyModel) object;
    // categoryId, secondName and hasCategory are not compared, so models that differ only there
    // count as equal.
    return this.companyId == compare.companyId &&
            TextValidator.isEqual(this.address, compare.address) &&
            TextValidator.isEqual(this.businessInfo, compare.businessInfo) &&
            TextValidator.isEqual(this.name, compare.name);
  }
}
