/*
 * Orders share models by image type: SH3 first, then SH1, then SH2, then any other type. A null
 * model sorts before any non-null one, and two nulls compare equal. ShareRecommendPanel sorts its
 * list with it, so share rows appear in this order.
 */
package com.skt.prod.tmessage.yorumplus.share;

import com.skt.prod.tmessage.yorumplus.database.model.YorumPlusShareModel;

import java.util.Comparator;

final class ShareModelComparator implements Comparator {

    final ShareRecommendPanel panel;

    ShareModelComparator(ShareRecommendPanel panel) {

        this.panel = panel;
    }

    public final int compare(Object obj, Object obj1) {

    	int compareVal;
        YorumPlusShareModel shareModel1;
        YorumPlusShareModel shareModel2;
        compareVal = 0;
        shareModel1 = (YorumPlusShareModel) obj;
        shareModel2 = (YorumPlusShareModel) obj1;
        if (shareModel1 == null && shareModel2 == null) {

            return compareVal;
        }
        if (shareModel1 != null) {

        	if (shareModel2 == null) {
           
        		return 1;
        	}
        } else {

            return -1;
        }
		// Ranks run from 1 to 4, so the difference cannot overflow. Example: SH1 (rank 2) against
		// SH2 (rank 3) gives -1, so SH1 comes first. The result is clamped to -1, 0 or 1.
		compareVal = rankOf(shareModel1) - rankOf(shareModel2);
		if (compareVal > 0) {
			
			return 1;
		}
		
		if (compareVal < 0) {
	
			return -1;	
		}
		
		return compareVal;
    }

    private static int rankOf(YorumPlusShareModel shareModel) {
        
    	int rank = 0;
    	// equals is called on the literal, so a null imageType falls through to rank 4.
    	if ("SH3".equals(shareModel.imageType)) {
    		
    		rank = 1;
    	} else if ("SH1".equals(shareModel.imageType)) {
            
    		rank = 2;
        } else if ("SH2".equals(shareModel.imageType)) {
           
        	rank = 3;
        } else {
            
        	rank = 4;
        }
    	return rank;
    }
}
