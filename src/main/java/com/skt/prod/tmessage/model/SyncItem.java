/*
 * Identifies one sync unit by type and block, together with a hash, lock and box value used to
 * tell whether it changed; getKey names the unit and equals decides whether two snapshots match.
 */
package com.skt.prod.tmessage.model;

import com.skt.prod.comm.lib.device.DeviceProfile;

public final class SyncItem {

	public int type;
	public int block;
	private long hashValue;
	private long lockedValue;
	private int boxValue;

	public SyncItem(int type, int block, long hashValue, long lockedValue,
			int boxValue) {

		this.type = type;
		this.block = block;
		this.hashValue = hashValue;
		this.lockedValue = lockedValue;
		this.boxValue = boxValue;

	}

	final public String getKey() {

		// For example, type 3 and block 7 give "K_3_7".
		return String.format("K_%d_%d", type, block);
	}

	final public boolean isType1() {
		return (this.type == 1);
	}

	final public boolean isType3() {
		return (this.type == 3);
	}

	final public boolean isType4() {
		return (this.type == 4);
	}

	/**
	 * The branch is picked by this item's type and by the device, and every branch requires equal
	 * type, block and hash. Types 3 and 4 compare only those, Pantech devices also compare the box
	 * value, and all others compare both the locked and box values.
	 */
	@Override
	final public boolean equals(Object comparedItem) {

		boolean result = false;

		if (comparedItem instanceof SyncItem) {
			SyncItem item = (SyncItem) comparedItem;

			if (this.type == 4) {

				if ((this.block == item.block)
						&& (this.type == item.type)
						&& (this.hashValue == item.hashValue)
				)
					result = true;
			} else if (this.type == 3) {

				if ((this.block == item.block)
						&& (this.type == item.type)
						&& (this.hashValue == item.hashValue)
				)
					result = true;
			} else if (DeviceProfile.isPantech()) {

				if ((this.block == item.block)
						&& (this.type == item.type)
						&& (this.hashValue == item.hashValue)
						&& (this.boxValue == item.boxValue)
				)
					result = true;
			} else {
				if ((this.block == item.block)
						&& (this.type == item.type)
						&& (this.hashValue == item.hashValue)
						&& (this.lockedValue == item.lockedValue)
						&& (this.boxValue == item.boxValue)
				)
					result = true;
			}

		}

		return result;
	}

	@Override
	final public String toString() {

		return String
				.format("[TSyncItem] TYPE : %d , BLOCK : %d , HASH_VALUE : %d, LOCKED_VALUE : %d, BOX_VALUE : %d",
						this.type, this.block, this.hashValue,
						this.lockedValue, this.boxValue);
	}

}
