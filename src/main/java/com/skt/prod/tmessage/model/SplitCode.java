/*
 * Splits a numeric code string into major, all but the last two digits, and minor, the last two
 * digits.
 */
package com.skt.prod.tmessage.model;

import com.skt.prod.comm.lib.util.TextValidator;

public final class SplitCode {
  public String code;
  public int major;
  public int minor;

  /**
   * 숫자 코드를 앞자리(major)와 끝 두 자리(minor)로 나눔;
   */
  public SplitCode(String rawCode) {
    code = null;
    major = 0;
    minor = 0;

    if (TextValidator.isNotEmpty(rawCode)) {
      this.code = rawCode;
      // Example: "1234" gives major 12 and minor 34; a non-numeric string makes Long.parseLong
      // throw NumberFormatException.
      long l = Long.parseLong(rawCode);
      this.major = (int) (l / 100);
      this.minor = (int) (l % 100);
    }
  }
}
