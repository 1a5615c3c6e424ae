/*
 * Stores delivery invoice rows in the invoice table and lists the visible ones together with the
 * earliest matching tagged message. Writes go through insertInvoice or updateInvoice, and each of
 * these sends a local DELIVERY_INFO_CHANGE broadcast to announce the change;
 * updateInvoiceFromModel and hideInvoice are thin wrappers over updateInvoice. The two list
 * queries share the same SQL and filtering. They differ only in returning every kept row or the
 * first kept row with a count. Errors are caught and turned into false, null or a shorter list.
 */
package com.skt.prod.tmessage.database.dao;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import com.skt.prod.comm.lib.util.LogFileManager;
import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.database.columns.TMessageDatabaseHelper;
import com.skt.prod.tmessage.database.model.DeliveryDataModel;

import java.util.ArrayList;

public final class InvoiceDao {

	private static String TAG = "";
	private static final Boolean DEBUG = false;
	static {
		if (DEBUG) {
			TAG = "InvoiceDao";
		}
	}

	/**
	 * Formats to "_id =?", so updateInvoice passes the id as a bound argument.
	 */
	private static final String ID_WHERE_CLAUSE = String.format("%s =?", "_id");

	private static void broadcastDeliveryInfoChange() {
		final Intent intent = new Intent("DELIVERY_INFO_CHANGE");
		LocalBroadcastManager.getInstance(TApplication.getInstance()).sendBroadcast(intent);
	}

	public static boolean insertInvoice(DeliveryDataModel deliveryModel) {
		final ContentValues values = deliveryModel.toContentValues();
		// An invoice is keyed by company address plus invoice number, so a model missing either
		// key is rejected before the database is touched and no broadcast is sent.
		if (!values.containsKey("delivery_company_address") || !values.containsKey("invoice_number")) {
			return false;
		}

		boolean inserted = false;
		final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
		if (db != null) {
			try {
				TMessageDatabaseHelper.removeId(values);
				// insert returns -1 on failure, which becomes false here.
				inserted = db.insert("invoice", null, values) != -1;
			} catch (Exception e) {
				if (DEBUG) {
					LogFileManager.syncLogs();
				}
			}
		}
		// The broadcast is sent whether or not the insert succeeded, including when no database
		// was returned.
		broadcastDeliveryInfoChange();
		return inserted;
	}

	/**
	 * Returns true as soon as update returns without throwing, even if no row had that id; the
	 * broadcast is sent only on that path.
	 */
	public static boolean updateInvoice(long id, ContentValues values) {
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(true);
			if (db != null) {
				db.update("invoice", values, ID_WHERE_CLAUSE, new String[] {String.valueOf(id)});
				broadcastDeliveryInfoChange();
				return true;
			}
		} catch (Exception e) {
			if (DEBUG) {
				new StringBuilder("update InvoiceDataModel failed : ").append(e.toString());
				LogFileManager.syncLogs();
			}
		}

		return false;
	}

	public static boolean updateInvoiceFromModel(DeliveryDataModel deliveryModel) {
		final ContentValues values = deliveryModel.toContentValues();
		return updateInvoice(deliveryModel.id, values);
	}

	/**
	 * Only the hidden column changes, and the list queries keep only rows with hidden = 0, so a
	 * hidden invoice drops out of them.
	 */
	public static boolean hideInvoice(DeliveryDataModel deliveryModel) {
		final ContentValues values = new ContentValues();
		values.put("hidden", 1);
		return updateInvoice(deliveryModel.id, values);
	}

	/**
	 * Looks up by the same two keys that insertInvoice requires and returns the first matching
	 * row, or null.
	 */
	public static DeliveryDataModel getInvoice(String deliveryCompanyAddress, String invoiceNumber) {
		DeliveryDataModel invoice = null;
		Cursor cur = null;

		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cur = db.query("invoice", null, String.format("%s = ? AND %s = ?", "delivery_company_address", "invoice_number"), new String[] {deliveryCompanyAddress, invoiceNumber}, null, null, null);
				if (cur != null && cur.moveToFirst()) {
					invoice = new DeliveryDataModel();
					invoice.readFromCursor(cur);
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return invoice;
	}

	/**
	 * Lấy đơn hàng gần nhất của 1 shipping
	 */
	public static DeliveryDataModel getLatestInvoiceSummary() {
		DeliveryDataModel invoiceSummary = null;
		Cursor cur = null;

		// The cutoff is the current time minus 86,400,000 ms (24 hours).
		final long yesterday = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
		// T2 finds, for each company and invoice number, the earliest date among tagmsg rows with
		// category_id 6 and matching_type from 600 to 699, and TM keeps the tagmsg rows at that
		// date. The hidden and status conditions sit in the ON clause of a LEFT JOIN, so an
		// invoice that fails them still appears, but with a NULL message_address. GROUP BY reduces
		// each invoice to one row.
		final String sql = String.format("SELECT I.*, TM.address as message_address FROM invoice I "
				+ "LEFT JOIN "
				+ "(SELECT T.* FROM tagmsg T, "
				+ " (SELECT delivery_company, invoice_number, min(date) as date FROM tagmsg WHERE category_id = 6 AND matching_type >= 600 AND matching_type < 700 GROUP BY delivery_company, invoice_number) T2 "
				+ " WHERE T.delivery_company = T2.delivery_company AND T.invoice_number = T2.invoice_number AND T.date = T2.date "
				+ " AND T.category_id = 6 AND T.matching_type >= 600 AND T.matching_type < 700 ) TM "
				+ " ON I.delivery_company_address = TM.delivery_company AND I.invoice_number = TM.invoice_number AND I.hidden = 0 AND (I.delivery_status != %d OR ( I.delivery_status = %d AND I.updated_at > %d )) "
				+ " GROUP BY I.delivery_company_address, I.invoice_number "
				+ " ORDER BY I.last_message_at DESC ",
				30, 30, yesterday);

		int numberOfInvoice = 0;
		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cur = db.rawQuery(sql, null);
				if (cur != null) {
					while (cur.moveToNext()) {
						final String messageAddress = cur.getString(cur.getColumnIndex("message_address"));
						// Skips rows with a blank message_address: no tagged message, hidden, or
						// status 30 updated before the cutoff. For example, status 30 updated two
						// hours ago is kept, while one updated two days ago is skipped.
						if (TextValidator.isBlank(messageAddress)) {
							continue;
						}
						DeliveryDataModel dv = new DeliveryDataModel();
						dv.readFromCursor(cur);
						dv.lastMessageAddress = messageAddress;
						numberOfInvoice++;
						// Rows arrive newest last_message_at first, so the first kept row becomes
						// the summary.
						if (invoiceSummary == null) {
							invoiceSummary = dv;
						}
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		if (invoiceSummary != null) {
			// extraFlag carries the count of kept rows. If the rows are blank, X and Y, the result
			// is X with extraFlag 2; if no row is kept, null is returned.
			invoiceSummary.extraFlag = numberOfInvoice;
		}
		return invoiceSummary;
	}

	/**
	 * Lấy đơn hàng của tất cả shipping
	 */
	public static ArrayList<DeliveryDataModel> getInvoices() {
		// Uses the same query and filtering as getLatestInvoiceSummary, but returns every kept row
		// in descending last_message_at order; the list may be empty.
		ArrayList<DeliveryDataModel> invoices = new ArrayList<DeliveryDataModel>();
		Cursor cur = null;

		final long yesterday = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
		final String sql = String.format("SELECT I.*, TM.address as message_address FROM invoice I "
				+ "LEFT JOIN "
				+ "(SELECT T.* FROM tagmsg T, "
				+ " (SELECT delivery_company, invoice_number, min(date) as date FROM tagmsg WHERE category_id = 6 AND matching_type >= 600 AND matching_type < 700 GROUP BY delivery_company, invoice_number) T2 "
				+ " WHERE T.delivery_company = T2.delivery_company AND T.invoice_number = T2.invoice_number AND T.date = T2.date "
				+ " AND T.category_id = 6 AND T.matching_type >= 600 AND T.matching_type < 700 ) TM "
				+ " ON I.delivery_company_address = TM.delivery_company AND I.invoice_number = TM.invoice_number AND I.hidden = 0 AND (I.delivery_status != %d OR ( I.delivery_status = %d AND I.updated_at > %d )) "
				+ " GROUP BY I.delivery_company_address, I.invoice_number "
				+ " ORDER BY I.last_message_at DESC ",
				30, 30, yesterday);

		try {
			final SQLiteDatabase db = TMessageDatabaseHelper.getInstance().openDatabase(false);
			if (db != null) {
				cur = db.rawQuery(sql, null);
				if (cur != null) {
					while (cur.moveToNext()) {
						final String messageAddress = cur.getString(cur.getColumnIndex("message_address"));
						// The same blank-address filter drops hidden invoices, expired status-30
						// invoices and invoices with no tagged message.
						if (TextValidator.isBlank(messageAddress)) {
							continue;
						}
						DeliveryDataModel dv = new DeliveryDataModel();
						dv.readFromCursor(cur);
						dv.lastMessageAddress = messageAddress;
						invoices.add(dv);
					}
				}
			}
		} catch (Exception e) {
			if (DEBUG) {
				LogFileManager.syncLogs();
			}
		} finally {
			if (cur != null) {
				cur.close();
			}
		}

		return invoices;
	}
}
