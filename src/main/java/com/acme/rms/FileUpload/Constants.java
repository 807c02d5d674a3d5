/*
 * Holds the server addresses the app calls, as plain string constants with no behaviour. Most are
 * complete request URLs that already carry the Account and Token query. A few are bases meant to
 * be joined with something else. Every field is a static final String set from a literal, so Java
 * copies each value into the classes that read it, and a change here takes effect there only after
 * those classes are recompiled.
 */
package com.acme.rms.FileUpload;

public class Constants
{
    /**
     * Host root with no trailing slash and no query string, so any path appended to it must bring
     * its own leading slash.
     */
    public static final String API_PATH_INTERNET_URL = "https://api.vendor.example";

    /**
     * Ends with a slash so a route such as Get/ProjectName can be appended directly; it has no
     * Account and Token query, so the caller must add one.
     */
    public static final String API_PATH_URL = "https://api.vendor.example/api/";

    public static final String GET_SHARE_EMAIL_URL="https://api.vendor.example/api/Get/GetShare?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

    public static final String API_APK_NAME = "ACME.apk";

    /**
     * Ends with a slash so a file name such as API_APK_NAME can follow it directly.
     */
    public static final String API_APK_DOWNLOAD_URL = "https://downloads.vendor.example/KYC/";

    /**
     * Unlike the service addresses, this one points at a page under ShareEmail rather than under
     * the api path.
     */
    public static final String API_WEB_VIEW = "https://api.vendor.example/ShareEmail/AWSShow.aspx?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

    /**
     * Only the query part, starting with a question mark, for joining onto a bare path built from
     * API_PATH_URL; appended to any full URL here it would add a second question mark.
     */
    public static final String API_ACCOUNT = "?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

    /**
     * APK_DOWNLOAD is a Get/Updated API call on the main host, separate from API_APK_DOWNLOAD_URL
     * on the downloads host.
     */
    public static final String APK_DOWNLOAD =
            "https://api.vendor.example/api/Get/Updated?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

    /**
     * UPLOAD_URL and PAN_CARD_URL differ only in the letter case of their route segment, so
     * editing one leaves the other unchanged; FileUploadPANCard uses its own literal equal to
     * PAN_CARD_URL.
     */
    public static final String UPLOAD_URL =
            "https://api.vendor.example/api/FileUploading/PanCardUpload?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

    public static final String PAN_CARD_URL =
            "https://api.vendor.example/api/FileUploading/PANCardUpload?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String A_CARD_UPLOAD_URL =
            "https://api.vendor.example/api/FileUploading/AadhaarCardUpload?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    /**
     * These two point to public verification pages on other hosts and carry no Account or Token.
     */
    public static final String PAN_GOV_URL =
            "https://www1.incometaxindiaefiling.gov.in/e-FilingGS/Services/VerifyYourPanDeatils.html";
    public static final String AADHAAR_GOV_URL =
            "https://resident.uidai.gov.in/verify";
    public static final String POST_PROJECTNAME_URL = "https://api.vendor.example/api/Post/CreateProjectDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_PROJECT_DETAILS_URL="https://api.vendor.example/api/Get/ProjectDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_CUSTOMER_DETAILS_URL="https://api.vendor.example/api/Get/GetCustomerDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_VENDOR_DETAILS_URL="https://api.vendor.example/api/Get/GetVendorDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_DASHBOARD_PROJECT = "https://api.vendor.example/api/Get/GetDashboardProjectSummaryController?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_PROJECT_URL = "https://api.vendor.example/api/Get/ProjectName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_COMPANY_URL = "https://api.vendor.example/api/Get/CompanyName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    /**
     * Carries a fixed PROJECT_ID of 1, so every caller gets that project's customers unless it
     * rewrites the string.
     */
    public static final String GET_CUSTOMER_URL = "https://api.vendor.example/api/Get/CustomerName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN&PROJECT_ID=1";
    public static final String GET_GLOBAL_EXPORT_DETAILS_URL = "https://api.vendor.example/api/Get/GetShareDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_AADHAAR_IMAGE_UPLOAD_URL = "https://api.vendor.example/api/Get/PostAadhaarImageUpload?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    //Vendor Details
    public static final String POST_VENDOR_ADDRESS_URL = "https://api.vendor.example/api/Post/CreateCustomerAddress?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    /**
     * Despite the VENDOR prefix, every route in this group is a CreateCustomer action on the Post
     * controller, from address down to mutation details.
     */
    public static final String POST_VENDOR_BANKS_URL = "https://api.vendor.example/api/Post/CreateCustomerBanksDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_PARENTS_URL = "https://api.vendor.example/api/Post/CreateCustomerParentsDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_AADHAAR_URL = "https://api.vendor.example/api/Post/CreateCustomerAadhaarDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_PAN_NUMBER_URL = "https://api.vendor.example/api/Post/CreateCustomerpanDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_CONTACTS_URL = "https://api.vendor.example/api/Post/CreateCustomerName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_VOTER_ID_URL = "https://api.vendor.example/api/Post/CreateCustomerVoterIDDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_RSC_URL = "https://api.vendor.example/api/Post/CreateCustomerRSCDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_FORM_E_URL = "https://api.vendor.example/api/Post/CreateCustomerFormEDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_FR_REQUEST_URL = "https://api.vendor.example/api/Post/CreateCustomerFRUDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_TSR_URL = "https://api.vendor.example/api/Post/CreateCustomerTSRDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_CLU_DETAILS_URL = "https://api.vendor.example/api/Post/CreateCustomerCLUDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_LAND_URL = "https://api.vendor.example/api/Post/CreateCustomerLandDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_VENDOR_MUTATION_URL = "https://api.vendor.example/api/Post/CreateCustomerMutationDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";

    //RMS API
    public static final String POST_RMS_CUSTOMER_DETAILS_URL ="https://api.vendor.example/api/Post/CreateRMSCustomerName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    /**
     * The RMS group pairs Post routes that create records with Get routes that read them back,
     * such as CreateRMSPartMaster and RMSPartMasters; RMA creation, selection and deletion are all
     * Post routes.
     */
    public static final String GET_RMS_CUSTOMER_DETAILS_URL="https://api.vendor.example/api/Get/RMSCustomerName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_RMS_PROJECT_URL = "https://api.vendor.example/api/Get/RMSProjectName?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_RMS_PART_MASTER_URL ="https://api.vendor.example/api/Post/CreateRMSPartMaster?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_RMS_PART_MASTER_URL = "https://api.vendor.example/api/Get/RMSPartMasters?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_RMS_RMA_DETAILS_URL = "https://api.vendor.example/api/Get/GetRMADetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_RMS_RMA_CREATION_URL = "https://api.vendor.example/api/Post/CreateRMACreation?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_RMS_RMA_SELECT_URL = "https://api.vendor.example/api/Post/CreateRMASelection?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String POST_RMS_RMA_DELETE_URL = "https://api.vendor.example/api/Post/CreateRMADeleted?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_RMS_SHARE_CUSTOMER_DETAILS_URL = "https://api.vendor.example/api/Get/RMSCustomerDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
    public static final String GET_RMS_SHARE_PART_DETAILS_URL = "https://api.vendor.example/api/Get/RMSPartMastersDetails?Account=YOUR_ACCOUNT&Token=YOUR_TOKEN";
}
