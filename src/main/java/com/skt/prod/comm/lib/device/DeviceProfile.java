/*
 * Builds a single device profile from build info, display metrics and the telephony operator, then
 * loads address lists from an XML resource. It answers whether an address counts as presidential,
 * emergency or information. The constructor's init() picks a numeric vendor category from the
 * first matching substring of the uppercased manufacturer and model, and sets an operator type
 * from the network operator code. It then fills the four address collections, from a vendor
 * resource for five categories and otherwise, or on failure, from a generic one. Static helpers
 * read the instance through DeviceProfileHolder, which creates it on first use.
 */
package com.skt.prod.comm.lib.device;

import android.content.res.XmlResourceParser;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.skt.prod.comm.lib.util.TextValidator;
import com.skt.prod.tmessage.application.TApplication;
import com.skt.prod.tmessage.business.AppServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DeviceProfile
{
    private static String TAG = "";

    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model = Build.MODEL;
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    private static final String[] nexusModels = 
    { };

    private static final String[] samsungModels = 
    { };

    private static final String[] lgModels = 
    { };

    private static final String[] pantechModels = 
    { };

    private static final String[] foxconnModels = 
    { };

    private static final String[] tclModels = 
    { };

    private static final String[] motorolaModels = 
    { };

    private static final String[] skTelesysModels = 
    { };

    private static final String[] sonyEricssonModels = 
    { };

    private static final String[] htcModels = 
    { };

    private static final String[] dellModels = 
    { };

    private static final String[] kttechModels = 
    { };

    /**
     * Lookup sets of lowercased addresses, filled only during init() by loadBroadcastConfig and
     * read by the is* checks.
     */
    private final HashSet presidentialAddresses = new HashSet();
    private final HashSet emergencyAddresses = new HashSet();
    private final HashSet informationAddresses = new HashSet();
    /**
     * Prefixes from entries marked prefix="true"; when this list is non-empty, isEmergency
     * switches to its fuller rule.
     */
    private final ArrayList emergencyPrefixes = new ArrayList();

    /**
     * Vendor category: a multiple of 4096 set by init(), or 0 when no vendor substring matched.
     */
    public int deviceCategory = 0;

    public static final String[][] radioProps = 
    {
        {
            "ril.skt.network_regist",
            "ril.gsm.reject_cause",
            "persist.radio.rejected_usim",
        }
    };

    /**
     * Stays 1 by default; init() sets 3, 4 or 5 from the ending of a network operator code that
     * starts with 450.
     */
    public int operatorType;
    public String networkOperatorName;
    public String networkOperator;
    /**
     * Set true by four category branches (4096, 12288, 45056, 49152). This is not the same set as
     * hasSpecialCategory(), which covers 8192 and 16384 but not 4096.
     */
    private boolean specialCase;

    public String apiVersion;
    public String buildIncremental;
    private int screenDensity;
    private long maxMemory;
    private int screenWidth;
    /**
     * Category plus the position of the exact model match in that vendor's list; stays 1 when no
     * list entry matches.
     */
    private int modelIndex = 1;
    private String spareName1 = null;
    private String spareName2 = null;

    /*** 생성자 */
    DeviceProfile()
    {
        this.specialCase = false;
        init();
    }

    /**
     * Returns the one instance, building it and running init() on the first call through the
     * holder's class initialization.
     */
    public static DeviceProfile getInstance()
    {
        return DeviceProfileHolder.instance;
    }

    /**
     * Fills every field from build, display and telephony data, then loads addresses. The vendor
     * resource is tried only for the five categories hasSpecialCategory() accepts, and the generic
     * resource is loaded when that is skipped or fails. Entries added before a failure stay, and
     * the generic ones join them.
     */
    private void init()
    {
        // Resets category and index, so a device matching no branch ends with 0 and 1.
        this.deviceCategory = 0;
        this.modelIndex = 1;
        // Example: SDK 30 with release 11 gives API30__11.
        this.apiVersion = ("API" + Build.VERSION.SDK_INT + "__" + Build.VERSION.RELEASE);
        this.buildIncremental = Build.VERSION.INCREMENTAL;
        // Density and width come from the application's display metrics at construction time.
        this.screenDensity = TApplication.getInstance().getResources().getDisplayMetrics().densityDpi;
        this.maxMemory = Runtime.getRuntime().maxMemory();
        Runtime.getRuntime().freeMemory();
        this.screenWidth = TApplication.getInstance().getResources().getDisplayMetrics().widthPixels;

        // Get uppercase manufacturer and model.
        String manufAndModel = String.format("%s %s", manufacturer, model).toUpperCase(Locale.getDefault());

     // Determine nexus "deviceCategory"
        if (manufAndModel.contains("NEXUS"))
        {
            // Branch order matters: the checks run on manufacturer and model joined by a space and
            // uppercased, and the first substring found wins. A model name containing this
            // branch's substring therefore lands here whatever the manufacturer.
            this.deviceCategory = 4096;
            this.specialCase = true;
            int i = 0;

            // Exact model match against this vendor's list; on a hit the index is category plus
            // position, e.g. position 2 here gives 4098. With no hit, modelIndex stays 1.
            while (i < nexusModels.length)
            {
                if (TextValidator.isEqual(nexusModels[i], this.model))
                {
                    this.modelIndex = (4096 + i);
                    break;
                }

                i++;
            }
        }

        // Determine samsung "deviceCategory"
        else if (manufAndModel.contains("SAMSUNG"))
        {
            this.deviceCategory = 8192;
            int i = 0;

            while (i < samsungModels.length)
            {
                if (TextValidator.isEqual(samsungModels[i], this.model))
                {
                    this.modelIndex = (8192 + i);
                    break;
                }

                ++i;
            }
        }

        // Determine lg "deviceCategory".
        else if (manufAndModel.contains("LGE"))
        {
            this.deviceCategory = 12288;
            this.specialCase = true;
            int i = 0;

            while (i < lgModels.length)
            {
                if (TextValidator.isEqual(lgModels[i], this.model))
                {
                    this.modelIndex = (12288 + i);
                    break;
                }

                i++;
            }
        }

        // Determine pantech "deviceCategory".
        else if (manufAndModel.contains("PANTECH"))
        {
            this.deviceCategory = 16384;
            int i = 0;

            while (i < pantechModels.length)
            {
                if (TextValidator.isEqual(pantechModels[i], this.model))
                {
                    this.modelIndex = (16384 + i);
                    break;
                }

                i++;
            }
        }

        // Determine foxconn, infocus (also same) "deviceCategory"
        else if (manufAndModel.contains("FOXCONN") || manufAndModel.contains(("INFOCUS")))
        {
            // Reached by either of two substrings, which share this one category.
            this.deviceCategory = 45056;
            this.specialCase = true;
            int i = 0;

            while (i < foxconnModels.length)
            {
                if (TextValidator.isEqual(foxconnModels[i], this.model))
                {
                    this.modelIndex = (45056 + i);
                    break;
                }

                i++;
            }
        }

        // Determine motorola "deviceCategory"
        else if (manufAndModel.contains("MOTOROLA"))
        {
            this.deviceCategory = 20480;
            int i = 0;

            while (i < motorolaModels.length)
            {
                if (TextValidator.isEqual(motorolaModels[i], this.model))
                {
                    this.modelIndex = (20480 + i);
                    break;
                }

                i++;
            }
        }

        // Determine TCL "deviceCategory"
        else if (manufAndModel.contains("TCL"))
        {
            this.deviceCategory = 49152;
            this.specialCase = true;
            int i = 0;

            while (i < tclModels.length)
            {
                if (TextValidator.isEqual(tclModels[i], this.model))
                {
                    this.modelIndex = (49152 + i);
                    break;
                }

                i++;
            }
        }

        // Determine skt telesys "deviceCategory"
        else if (manufAndModel.contains("SK TELESYS"))
        {
            this.deviceCategory = 24576;
            int i = 0;

            while (i < skTelesysModels.length)
            {
                if (TextValidator.isEqual(skTelesysModels[i], this.model))
                {
                    this.modelIndex = (24576 + i);
                    break;
                }

                i++;
            }
        }

        // Determine sony ericsson "deviceCategory"
        else if (manufAndModel.contains("SONY ERICSSON"))
        {
            this.deviceCategory = 28672;
            int i = 0;

            while (i < sonyEricssonModels.length)
            {
                if (TextValidator.isEqual(sonyEricssonModels[i], this.model))
                {
                    this.modelIndex = (28672 + i);
                    break;
                }

                ++i;
            }
        }

        // Determine htc "deviceCategory"
        else if (manufAndModel.contains("HTC"))
        {
            this.deviceCategory = 32768;
            int i = 0;

            while (i < htcModels.length)
            {
                if (TextValidator.isEqual(htcModels[i], this.model))
                {
                    this.modelIndex = (32768 + i);
                    break;
                }

                i++;
            }
        }

        // Determine kttech "deviceCategory"
        else if (manufAndModel.contains("KTTECH"))
        {
            this.deviceCategory = 40960;
            int i = 0;

            while (i < kttechModels.length)
            {
                if (TextValidator.isEqual(kttechModels[i], this.model))
                {
                    this.modelIndex = (40960 + i);
                    break;
                }

                i++;
            }
        }

        // Determine dell "deviceCategory"
        else if (manufAndModel.contains("DELL INC."))
        {
            this.deviceCategory = 36864;
            int i = 0;

            while (i < dellModels.length)
            {
                if (TextValidator.isEqual(dellModels[i], this.model))
                {
                    this.modelIndex = (36864 + i);
                    break;
                }

                i++;
            }
        }

        // Operator type defaults to 1 and stays so when TelephonyManager is unavailable or the
        // code does not start with 450.
        this.operatorType = 1;
        this.networkOperatorName = null;
        TelephonyManager tm = AppServices.INSTANCE.getTelephonyManager();

        if (tm != null)
        {
            this.networkOperatorName = tm.getNetworkOperatorName();
            this.networkOperator = tm.getNetworkOperator();

            // The ending picks the type: 02, 04 or 08 give 4, 05 gives 3, 06 gives 5. Example:
            // 45005 gives 3, while 45003 stays 1.
            if ((this.networkOperator != null) && (this.networkOperator.startsWith("450")))
            {
                if (this.networkOperator.endsWith("02"))
                    this.operatorType = 4;
                else if (this.networkOperator.endsWith("04"))
                    this.operatorType = 4;
                else if (this.networkOperator.endsWith("08"))
                    this.operatorType = 4;
                else if (this.networkOperator.endsWith("05"))
                    this.operatorType = 3;
                else if (this.networkOperator.endsWith("06"))
                    this.operatorType = 5;
            }
        }

        // Fall back to the generic list when the vendor list is missing or unsupported.
        if (!hasSpecialCategory() || !loadBroadcastConfig(manufacturer))
            loadBroadcastConfig("google");
    }


    /**
     * Classifies Build.MODEL by the letter after its first digit run: S gives 1, K gives 2, L
     * gives 3, and any other name also gives 1. Example: XY-10K matches the K pattern and gives 2.
     */
    public static int getModelSeries()
    {
        if (ModelPatterns.sModelPattern.matcher(Build.MODEL).matches())
            return 1;

        if (ModelPatterns.kModelPattern.matcher(Build.MODEL).matches())
            return 2;

        if (ModelPatterns.lModelPattern.matcher(Build.MODEL).matches())
            return 3;

        return 1;
    }


    /**
     * True for the five categories for which init() tries a vendor address resource: 8192, 12288,
     * 16384, 45056 and 49152.
     */
    private boolean hasSpecialCategory()
    {
        if ((this.deviceCategory == 12288) || (this.deviceCategory == 8192) || (this.deviceCategory == 16384)
                || (this.deviceCategory == 45056) || (this.deviceCategory == 49152))
            return true;

        return false;
    }


    /**
     * Static checks like this one compare the singleton's category with one fixed value; calling
     * any of them first builds the profile.
     */
    public static boolean isSamsung()
    {
        return (DeviceProfileHolder.instance.deviceCategory == 8192);
    }


    public static boolean isLg()
    {
        return (DeviceProfileHolder.instance.deviceCategory == 12288);
    }


    public static boolean isPantech()
    {
        return (DeviceProfileHolder.instance.deviceCategory == 16384);
    }


    public static boolean isFoxconn()
    {
        return (DeviceProfileHolder.instance.deviceCategory == 45056);
    }


    public static boolean isTcl()
    {
        return (DeviceProfileHolder.instance.deviceCategory == 49152);
    }


    /**
     * True for every category outside hasSpecialCategory(), including 0 and 4096.
     */
    public static boolean isStandard()
    {
        return !DeviceProfileHolder.instance.hasSpecialCategory();
    }


    public static boolean isSpecialCase()
    {
        return DeviceProfileHolder.instance.specialCase;
    }


    /**
     * Case-insensitive exact match; null gives false.
     */
    public final boolean isPresidential(String address)
    {
        return ((address != null) && (presidentialAddresses.contains(address.toLowerCase())));
    }


    public final boolean isEmergency(String address)
    {
        if (TextValidator.isBlank(address))
            return false;

        // Lowercased to match the entries, which parseAddressList stores lowercased.
        address = address.toLowerCase();

        // With prefixes loaded, presidential and information addresses are excluded before the
        // exact and prefix emergency checks. Example: with prefix ab, address AB12 gives true
        // unless ab12 is a presidential or information entry.
        if (!emergencyPrefixes.isEmpty())
        {
            if (presidentialAddresses.contains(address))
                return false;

            if (informationAddresses.contains(address))
                return false;

            if (emergencyAddresses.contains(address))
                return true;

            if (!emergencyPrefixes.isEmpty())
            {
                Iterator iterator = emergencyPrefixes.iterator();

                while (iterator.hasNext())
                {
                    String prefix = (String)iterator.next();

                    if (address.startsWith(prefix))
                        return true;
                }
            }

            return false;
        }

        // Without prefixes, only an exact emergency entry counts, and the presidential and
        // information sets are not consulted.
        return emergencyAddresses.contains(address);
    }


    public final boolean isInformation(String address)
    {
        return ((address != null) && (informationAddresses.contains(address.toLowerCase())));
    }


    /**
     * Reads the XML resource named broadcast_ plus the lowercased argument; returns true only when
     * the whole document was walked without an exception.
     */
    private boolean loadBroadcastConfig(String manufacturer)
    {
        boolean bLoadedOK;
        XmlResourceParser parser = null;

    try {
        int resId = 0;
        // getIdentifier returns 0 when no such resource exists; getXml then throws, and the catch
        // returns false so init() falls back.
        resId = TApplication.getInstance().getResources().getIdentifier("broadcast_" + manufacturer.toLowerCase(), "xml", TApplication.getInstance().getPackageName());
        parser = TApplication.getInstance().getResources().getXml(resId);
        // Walks start tags. A presidential, emergency or information tag moves to its first child
        // and hands the list to parseAddressList, and the loop continues from wherever that left
        // the parser.
        while (parser.getEventType() != XmlPullParser.END_DOCUMENT)
        {
            if (parser.getEventType() == XmlPullParser.START_TAG)
            {
                String tagName = parser.getName();

                if (tagName.equals("presidential"))
                {
                    parser.nextTag();
                    ArrayList addressList = parseAddressList(parser);

                    if (!TextValidator.isEmpty(addressList))
                    {
                        Iterator iter = addressList.iterator();

                        while (iter.hasNext())
                        {
                            AddressEntry entry = (AddressEntry)iter.next();
                            presidentialAddresses.add(entry.address);
                        }
                    }

                    continue;
                }

                if (tagName.equals("emergency"))
                {
                    parser.nextTag();
                    ArrayList addressList = parseAddressList(parser);

                    if (!TextValidator.isEmpty(addressList))
                    {
                        Iterator iter = addressList.iterator();

                        while (iter.hasNext())
                        {
                            AddressEntry entry = (AddressEntry)iter.next();

                            // Entries with prefix="true" go to the prefix list, others to the
                            // exact set.
                            if (entry.isPrefix)
                                emergencyPrefixes.add(entry.address);
                            else
                                emergencyAddresses.add(entry.address);
                        }
                    }

                    continue;
                }

                if (tagName.equals("information"))
                {
                    parser.nextTag();
                    ArrayList addressList = parseAddressList(parser);

                    if (!TextValidator.isEmpty(addressList))
                    {
                        Iterator iter = addressList.iterator();

                        while (iter.hasNext())
                        {
                            AddressEntry entry = (AddressEntry)iter.next();
                            informationAddresses.add(entry.address);
                        }
                    }

                    continue;
                }

                // Any other start tag, and every non-start event, just advances one event.
                parser.next();
            }
            else
            {
                parser.next();
            }
        }

        bLoadedOK = true;
    }
    catch (Exception exception)
    {
        bLoadedOK = false;
    }
    finally
    {
        // The parser is closed on both success and failure.
        if (parser != null)
            parser.close();
    }

        return bLoadedOK;
    }


    /**
     * Expects the parser on an address start tag and collects consecutive address elements until
     * the current tag has another name, such as the enclosing end tag. Each entry's text is
     * lowercased, and an element with no text adds nothing.
     */
    private static ArrayList parseAddressList(XmlPullParser parser) throws IOException, XmlPullParserException
    {
        ArrayList addressList = new ArrayList();

        while ("address".equals(parser.getName()))
        {
            // Only the exact attribute value true marks a prefix; a missing attribute gives false.
            boolean isPrefix = "true".equals(parser.getAttributeValue(null, "prefix"));

            if (parser.next() == XmlPullParser.TEXT)
            {
                String text = parser.getText();
                addressList.add(new AddressEntry(text.toLowerCase(), isPrefix));
                // After the text, next() reaches the end tag, and nextTag() then moves to the
                // following sibling or the parent's end tag.
                parser.next();
            }

            parser.nextTag();
        }

        return addressList;
    }
}
