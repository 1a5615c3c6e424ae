/*
 * One sample row read from a QA html table: file name, number, brand, address, body, category and
 * two description columns, plus a result field. The category is -1 when the cell is empty or
 * invalid.
 */
package com.skt.prod.tmessage.activities.development;

final class SampleRecord {
   SampleRecord(TDevQAPatternTestActivity activity) {
      this.activity = activity;
   }

   String brand;
   final TDevQAPatternTestActivity activity;
   String address;
   String body;
   int category;
   String number;
   int result;
   String desc1;
   String desc2;
   String fileName;

   /**
    * Builds a multi-line dump of the fields. It calls body.length(), so body must be set before
    * this is called.
    */
   public final String toString() {
      return "/CATEGORY=" + this.category + "/RESULT=" + this.result + "\n/BRAND=" + this.brand + "\n/ADDRESS="
            + this.address + "\n/BODY=" + this.body + "\n/BODY_length=" + this.body.length() + "\n/DSC1=" + this.desc1
            + "\n/DSC2=" + this.desc2;
   }
}
