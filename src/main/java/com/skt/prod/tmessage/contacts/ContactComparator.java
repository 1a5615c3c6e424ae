/*
 * Orders contact entries for sorting. compare turns each argument into a ContactsBaseModel through
 * the subclass's toModel, then picks its rule by the models' concrete types: data pairs go by
 * contact id, name and address, detail pairs by name and then contact id, and any other pair by
 * name alone. Every text comparison ends in compareNames, which puts empty text last, ranks by the
 * kind of the first character, and hands equal kinds to the Collator built in the constructor.
 */
package com.skt.prod.tmessage.contacts;

import java.text.Collator;
import java.util.Comparator;

abstract class ContactComparator implements Comparator {

    /**
     * Shared by every compareNames call; it is taken from the default locale once, when the
     * comparator is built.
     */
    private final Collator collator;

    public ContactComparator() {
        collator = Collator.getInstance();
    }

    //비교
    private static int compareNames(Collator collator, String s1, String s2) {
        // Starts at -1, which is also what the p < q branch returns, so the string with the lower
        // first-character type sorts first.
        int i = -1;

        // Null and empty count the same: two of them compare equal, and one alone sorts after any
        // non-empty string.
        if ((s1 == null || s1.length() == 0) && (s2 == null || s2.length() == 0)) {
            i = 0;
        } else if (s1 == null || s1.length() == 0) {
            i = 1;
        } else if (s2 == null || s2.length() == 0) {
            i = -1;
        }
        // 이름 타입 비교
        else {
            // Types rank other (0), digits (1), Hangul (2), Latin (3); for example "123" against
            // "Kim" gives p = 1 and q = 3, so the result is -1.
            int p = firstCharType(s1);
            int q = firstCharType(s2);
            // name이 더 작음
            if (p < q) {
                return i;
                // name이 더 큼
            } else if (p > q) {
                i = 1;
            } else {
                i = collator.compare(s1, s2);
            }
        }
        return i;
    }

    // 0=기타, 1=숫자, 2=한글, 3=영문
    private static int firstCharType(String s) {

        int type = 0;
        // Only compareNames calls this, and only after both strings passed its empty checks, so
        // the first character exists.
        char[] acfTmp = s.substring(0, 1).toCharArray();

        // 0~9 숫자
        if (acfTmp[0] >= '0' && acfTmp[0] <= '9') {
            type = 1;
            // ㄱ ~ ㅣ, 한글
        } else if ((acfTmp[0] >= 12593 && acfTmp[0] <= 12643) || (acfTmp[0] >= 0xac00 && acfTmp[0] <= 0xd7a3)) {
            type = 2;
            // A~z, 영문
        } else if ((acfTmp[0] >= 'A' && acfTmp[0] <= 'Z') || (acfTmp[0] >= 'a' && acfTmp[0] <= 'z')) {
            type = 3;
        }

        return type;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {

        ContactsBaseModel contactsModel1 = null;
        ContactsBaseModel contactsModel2 = null;

        if (obj1 == null) {
            contactsModel1 = null;
        } else {
            contactsModel1 = toModel(obj1);
        }

        if (obj2 == null) {
            contactsModel2 = null;
        } else {
            contactsModel2 = toModel(obj2);
        }

        // 1번 contact 공백
        if (contactsModel1 == null) {
            // A null model, whether from a null argument or a null toModel result, sorts before
            // any non-null one.
            return contactsModel2 == null ? 0 : -1;
        }
        // 2번 contact 공백
        if (contactsModel2 == null) {
            return 1;
        }

        if ((contactsModel1 instanceof ContactsDataModel) && (contactsModel2 instanceof ContactsDataModel)) {

            // Data
            Collator collator1 = collator;
            ContactsDataModel contactmodel1 = (ContactsDataModel) contactsModel1;
            ContactsDataModel contactmodel2 = (ContactsDataModel) contactsModel2;

            String phone = contactmodel1.getAddress();
            String phone2 = contactmodel2.getAddress();
            // 전화번호 대치
            String s2 = phone == null ? "" : phone;
            String s3 = phone2 == null ? "" : phone2;

            // ContactId > 0
            boolean flag = contactmodel1.getContactId() > 0L;
            boolean flag1 = contactmodel2.getContactId() > 0L;

            // 두 contact id가 존재할때
            if (flag && flag1) {
                // 이름이 다를경우
                String s4 = contactmodel1.getName();
                String s5 = contactmodel2.getName();
                if (s4 == null) {
                    s4 = "";
                }
                if (s5 == null) {
                    s5 = "";
                }

                if (!s4.equals(s5)) {
                    return compareNames(collator1, s4, s5);
                }
                //  둘 중 하나가 contactid > 0 인경우
            } else if (flag ^ flag1) {
                // Maps the one true flag to -1 or 1: flag true gives -1 * 2 + 1 = -1, so the first
                // entry sorts earlier; flag false gives 0 * 2 + 1 = 1.
                int i = -(flag ? 1 : 0);
                return i * 2 + 1;
            }

            // 두 contact의 이름이 같은경우 전화번호 비교
            return compareNames(collator1, s2, s3);

        }

        // contactDetail
        else if ((contactsModel1 instanceof ContactsDetailModel)
                && (contactsModel2 instanceof ContactsDetailModel)) {

            Collator collator2 = collator;
            ContactsDetailModel contact1 = (ContactsDetailModel) contactsModel1;
            ContactsDetailModel contact2 = (ContactsDetailModel) contactsModel2;

            String s2 = contact1.getName();
            String s3 = contact2.getName();

            if (s2 == null) {
                s2 = "";
            }
            if (s3 == null) {
                s3 = "";
            }

            long val1 = contact1.getContactId();
            long val2 = contact2.getContactId();

            // 이름이 같은경우 contact 비교후 컴패어
            if (s2.equals(s3)) {
                // Equal names are ordered by ascending contact id; equal ids fall through to
                // compareNames, which returns 0 for the same string.
                if (val1 > val2) {
                    return 1;
                }
                if (val1 < val2)
                    return -1;
            }
            return compareNames(collator2, s2, s3);

        } else {
            // Mixed pairs, such as one data and one detail model, compare by name only.
            return compareNames(collator, contactsModel1.getName(), contactsModel2.getName());
        }

    }

    /**
     * compare treats a null result here the same as a null element.
     */
    protected abstract ContactsBaseModel toModel(Object obj);

}
