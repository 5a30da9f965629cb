package com.obvizo.v2.data;

import com.obvizo.v2.models.GBArticle;
import com.obvizo.v2.models.GBEvent;
import com.obvizo.v2.models.GBItem;
import com.obvizo.v2.models.GBPhoto;
import com.obvizo.v2.models.GBSound;
import com.obvizo.v2.models.GBTwitter;
import com.obvizo.v2.models.GBVideo;
import com.obvizo.v2.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Resolves a clicked url to an item of a known section and reports the result through
 * InternalLinksListener. The lookup state is shared by all calls, so only the latest request's
 * listener and section index are used when a reply arrives.
 */
public class InternalLinksManager implements IDataManager.OneItemListener {

    // MCMS urls carry the section id and the item id as query parameters
    private static final String EXTRACT_MCMS_SECTIONID = ".*[?&]section=(\\d+)";
    private static final String EXTRACT_MCMS_ITEMID = ".*[?&]item=(\\d+)";

    private static InternalLinksManager instance = null;

    private InternalLinksListener mListener;

    /**
     * Static, so a new lookup overwrites the section index that a pending reply will be checked
     * against. It starts at -1 when the singleton is first created.
     */
    private static int mSectionIndexItem;
    /**
     * The url of the latest lookup, reported as not found when the item is not of the section's
     * type.
     */
    private static String mUrl;

    private InternalLinksManager() {

    }

    /**
     * Creates the instance lazily, with no synchronization, and resets the static lookup state
     * only on that first creation.
     */
    public static InternalLinksManager instance() {
        if (instance == null) {
            instance = new InternalLinksManager();
            mSectionIndexItem = -1;
            mUrl = null;
        }
        return instance;
    }

    /**
     * Checks whether a url may be an internal link. A listener will be called asynchronously
     * @param url url that was clicked
     * @param listener internal link listener that will be called with found or not found.
     * @param sectionIndex section current when the link was clicked
     * @return true if link asked an async check, false if link is for sure not an internal link
     * @throws UnsupportedEncodingException
     */
    public boolean isInternalLinkMatched(String url, InternalLinksListener listener, int sectionIndex) throws UnsupportedEncodingException {
        // Starts as true and is cleared on every path that does not start a server request. A true
        // result therefore means exactly one listener callback is pending.
        boolean isInternalLinkMatched = true;
        // Stored before any checks, so a call that returns false still replaces the listener of an
        // earlier pending lookup.
        mListener = listener;

        if (url != null && url.length() != 0) {
            // The MCMS form is tried first. It applies only when the section id maps to a
            // configured section, so a url carrying an unknown section id falls through to the
            // domain check below.
            String sectionId = getSectionIdIfMCMSUrl(url);
            if (sectionId != null)  {
                // This is an MCMS URL, the item id is passed as a query parameter
                String itemId = Utils.findParamInUrl(url, EXTRACT_MCMS_ITEMID, null);
                // A known section with no item parameter cannot be fetched, so the link is
                // reported as not internal.
                if (itemId != null && itemId.length() != 0) {
                    // Find the section index based on the section Id
                    mSectionIndexItem = Settings.getSectionIndexWithSectionId(sectionId);
                    mUrl = url;
                    // Call server to retrieve the current item with the proper Id
                    DataManager.instance().getItemByUrl(this, Settings.getBaseUrl() + "/apps/getItem/" + sectionId + '/' + itemId, url);
                } else {
                    isInternalLinkMatched = false;
                }
            } else {
                // Check if the current module has the same domain as the url passed as parameter.
                // If yes, we need to send a request to the server to check if the itemUrl belongs to the current module
                // then get the corresponding itemId

                String baseUrlModule = Settings.getGbsettingsSectionBaseUrl(sectionIndex);
                // A plain prefix test: the url must begin with the section's base url character
                // for character. A null base url means the section cannot own links.
                if (baseUrlModule != null && url.startsWith(baseUrlModule)) {
                    sectionId = Settings.getGbsettingsSectionsId(sectionIndex);
                    // The url is encoded twice so it stays a single path segment after one
                    // decoding step. For example "/" becomes "%2F" and then "%252F".
                    String encodedUrl = URLEncoder.encode(URLEncoder.encode(url, "UTF-8"), "UTF-8");

                    // Both values must be set before the request is sent, because the reply
                    // callbacks read them.
                    mSectionIndexItem = sectionIndex;
                    mUrl = url;

                    // Call server to retrieve the current item with the proper Id
                    DataManager.instance().getItemByUrl(this, Settings.getBaseUrl() + "/apps/getItemByUrl/" + sectionId + '/' + encodedUrl, url);
                } else {
                    isInternalLinkMatched = false;
                }
            }
        } else {
            isInternalLinkMatched = false;
        }

        return isInternalLinkMatched;
    }

    /**
     * If the url is an mcnews url (format section/item), retrieve the section Id. Null otherwise.
     *
     * @param url url to check
     * @return section Id if MCMS url, null otherwise.
     */
    private String getSectionIdIfMCMSUrl(String url) {
        // Returns a section id only when the id is non-empty and resolves to an existing section
        // index, that is, not -1.
        String sectionId = Utils.findParamInUrl(url, EXTRACT_MCMS_SECTIONID, null);
        if (sectionId != null && sectionId.length() != 0) {
            // Find the section index based on the section Id and check if section is found
            int sectionIndex = Settings.getSectionIndexWithSectionId(sectionId);
            if (sectionIndex == -1) {
                sectionId = null;
            }
        } else {
            sectionId = null;
        }
        return sectionId;
    }

    @Override
    public void itemRetrieved(GBItem currentItem) {
        // A valid item is reported together with the section index saved by the latest lookup. An
        // item of the wrong type is reported as not found, with the url of that lookup.
        if (mListener != null) {
            if (isSectionTypeValid(currentItem)) {
                mListener.internalLinkFound(currentItem, mSectionIndexItem);
            } else if (mUrl != null) {
                mListener.internalLinkNotFound(mUrl);
            }
        }
    }

    @Override
    public void itemNotRetrieved(String url) {
        if (mListener != null) {
            mListener.internalLinkNotFound(url);
        }
    }

    /**
     * Accepts the item only when its model class matches the section's module type. Module types
     * not listed here always reject the item.
     */
    public boolean isSectionTypeValid(GBItem gbItem) {
        SettingsConstants.ModuleType sectionType = Settings.getGbsettingsSectionsType(mSectionIndexItem);
        boolean isSectionValid = false;
        switch (sectionType) {
            case ARTICLE:
                isSectionValid = gbItem instanceof GBArticle;
                break;
            case EVENT:
                isSectionValid = gbItem instanceof GBEvent;
                break;
            case PHOTO:
                isSectionValid = gbItem instanceof GBPhoto;
                break;
            case SOUND:
                isSectionValid = gbItem instanceof GBSound;
                break;
            case TWITTER:
                isSectionValid = gbItem instanceof GBTwitter;
                break;
            case VIDEO:
                isSectionValid = gbItem instanceof GBVideo;
                break;
            default:
                isSectionValid = false;
                break;
        }
        return isSectionValid;
    }
    public interface InternalLinksListener {
        void internalLinkFound(GBItem currentItem, int sectionIndex);

        void internalLinkNotFound(String url);
    }
}
