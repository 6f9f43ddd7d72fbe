package so.provider.usr.client;

import java.awt.GridBagConstraints;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;

/**
 * A plug-in of the user document, installed through ServiceLoader: it may add forms and pages
 * between the built-in ones, deny built-in ones, and add to or replace a page's controls. Each
 * method's default leaves the built-in window as it is.
 */
public interface ClientUserDecorator {

    /** The built-in forms, and the slots between them. */
    enum Form { HEAD, USR, SEC, FCT, TAIL }

    /** The built-in pages, and the slots between them. */
    enum Page { HEAD, USR, SEC, FINGERPRINT, FCT, TAIL }

    /** How the decorator's controls join a page's own. */
    enum PageLayout { NON, ONLY_ADDING_FIRST, ONLY_ADDING_LAST, ADDING, FULL_CUSTOMIZE }

    /** A control of a built-in page. */
    interface AbstractPage {
    }

    enum UsrPage implements AbstractPage {
        FLD_USER, FLD_ACCOUNT, FLD_HOLDER, FLD_NAME, FTX_ADD, FLD_ZIP, FLD_CITY, FCX_CTY_NAM, FLD_TEL, FLD_GSM,
        FLD_FAX, FLD_EMAIL, PHOTO_USR
    }

    enum FingerprintPage implements AbstractPage {
        FLD_FINGERS, PHOTO_FNG, STATUS1, STATUS2, STATUS3, STATUS4, STATUS_TEXT, B_SCAN, B_RESET, P_CENTER
    }

    /** The name of the decorator's data set under PLUGINS. */
    String getId();

    /** The forms to add between two built-in ones. */
    default List<VisualForm> forms(Form from, Form to) {
        return List.of();
    }

    default boolean deny(Form form) {
        return false;
    }

    /** The pages to add between two built-in ones of a form. */
    default List<VisualPage> pages(Form form, Page from, Page to) {
        return List.of();
    }

    default boolean deny(Form form, Page page) {
        return false;
    }

    default boolean customize(Form form, Page page) {
        return false;
    }

    default boolean customizeFieldInstance(Form form, Page page) {
        return false;
    }

    default void makeVisualControls(Form form, Page page, Map<String, JComponent> comps) {
    }

    default PageLayout getPageLayout(Form form, Page page) {
        return PageLayout.NON;
    }

    /** Places controls before the page's own, from row offset; returns the next free row. */
    default int pageLayoutFirst(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        return offset;
    }

    /** Places controls instead of the page's own. */
    default int pageLayout(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        return offset;
    }

    /** Places controls after the page's own. */
    default int pageLayoutLast(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        return offset;
    }

    default void initFacetsFirst(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
    }

    default void initFacets(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
    }

    default void initFacetsLast(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
    }

    default void initRules(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
    }

    /** A control to use instead of a built-in one, or null; args are the built-in one's text, tip and icons. */
    default <T> T makeVisualControl(AbstractPage field, Class<T> type, Object... args) {
        return null;
    }
}
