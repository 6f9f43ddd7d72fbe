package so.kernel.client;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.IntStream;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

import so.kernel.core.DataField;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.KernelEventConstants;
import so.kernel.core.events.NotifyEvent;
import so.kernel.core.format.TextPatternFormatter;
import so.kernel.core.persistence.DesktopInputStream;

/**
 * A window of the desktop that shows a document: its forms are tabs.
 */
public abstract class KVisualDocument extends JInternalFrame {

    private Document document;
    private final List<VisualForm> forms = new ArrayList<>();
    final JTabbedPane tabs = new JTabbedPane();

    protected KVisualDocument() {
        super("", true, true, true, true);
        add(tabs);
    }

    public static TextPatternFormatter fmt_ANY35() {
        return new TextPatternFormatter("ANY35");
    }

    public static TextPatternFormatter fmt_ANY80() {
        return new TextPatternFormatter("ANY80");
    }

    public static TextPatternFormatter fmt_UN17() {
        return new TextPatternFormatter("UN17");
    }

    public static TextPatternFormatter fmt_AN35() {
        return new TextPatternFormatter("AN -35");
    }

    public static TextPatternFormatter fmt_N2() {
        return new TextPatternFormatter("N2");
    }

    public static TextPatternFormatter fmt_N3() {
        return new TextPatternFormatter("N3");
    }

    public Document getDocument() {
        return document;
    }

    public void setDocument(Document document) {
        this.document = document;
    }

    /** Builds the window over a document: its forms and their pages, then binds them. */
    public void initialize(Document document) {
        setDocument(document);
        initializeForms();
        bind();
    }

    /** Builds the window again over a document, with the forms and pages that the desktop kept. */
    void restore(Document document, DesktopInputStream in) throws IOException, ClassNotFoundException {
        setDocument(document);
        loadDesktop(in);
        bind();
    }

    /**
     * Binds the pages (their facets and rules), then adds the rules of the document's client class
     * DC_X (its methods initRules(D_X) and initRules(D_X, VD_X)), this class's static
     * initRules(D_X) and this window's initRules(); then fires CONTENT_LOADED on each field. The
     * window closes on DoCloseEvent; choosing a tab tells its pages and fires GUI_PAGE_GAIN_FOCUS on
     * the document.
     */
    private void bind() {
        forEachPage(forms, page -> {
            page.initFacets();
            page.initRules();
        });
        initDocumentRules(document, this);
        initRules();
        for (DataField field : document.getAllFields()) {
            field.fire(new KernelEvent(field, KernelEventConstants.CONTENT_LOADED));
        }
        document.addRule(e -> dispose(), KernelEventConstants.DOCUMENT_CLOSE);
        tabs.addChangeListener(e -> {
            forEachPage(List.of(forms.get(tabs.getSelectedIndex())), VisualPage::focusGained);
            document.fire(new KernelEvent(document, KernelEventConstants.GUI_PAGE_GAIN_FOCUS));
        });
        addInternalFrameListener(new InternalFrameAdapter() {
            @Override
            public void internalFrameClosed(InternalFrameEvent e) {
                forEachPage(forms, VisualPage::beforeDestroy);
            }
        });
    }

    private static void forEachPage(List<VisualForm> forms, Consumer<VisualPage> action) {
        for (VisualForm form : forms) {
            for (int i = 0; i < form.getVisualPageCount(); i++) {
                action.accept(form.getVisualPageAt(i));
            }
        }
    }

    /**
     * Adds the rules of the document's client class DC_X and the static initRules(D_X) of its
     * window class VD_X, or of the given window's class.
     */
    static void initDocumentRules(Document document, KVisualDocument window) {
        Class<?> type = document.getClass();
        String prefix = type.getPackageName() + ".client.";
        String suffix = type.getSimpleName().substring(2);
        try {
            Class<?> client = Class.forName(prefix + "DC_" + suffix);
            invokeInitRules(client, client.getDeclaredConstructor().newInstance(), document, window);
        } catch (ClassNotFoundException e) {
            // a document without a client class
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        try {
            invokeInitRules(window == null ? Class.forName(prefix + "VD_" + suffix) : window.getClass(), null, document);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void invokeInitRules(Class<?> type, Object target, Object... args) {
        Method[] methods = type.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparingInt(Method::getParameterCount));
        for (Method m : methods) {
            int n = m.getParameterCount();
            if (m.getName().equals("initRules") && n > 0 && n <= args.length
                    && Modifier.isStatic(m.getModifiers()) == (target == null)
                    && IntStream.range(0, n).allMatch(i -> m.getParameterTypes()[i].isInstance(args[i]))) {
                m.setAccessible(true);
                try {
                    m.invoke(target, Arrays.copyOf(args, n));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Adds the window's forms. */
    protected abstract void initializeForms();

    /** Adds the window's own rules, once its pages are bound. */
    protected void initRules() {
    }

    /** Runs once the window shows. */
    protected void justOpened() {
    }

    /** Hears the server's notifications while the window is open. */
    protected void notificationFromServer(NotifyEvent event) {
    }

    /** Adds the form, with its pages. */
    public void addForm(VisualForm form) {
        register(form);
        form.initializePages();
    }

    private void register(VisualForm form) {
        form.visualDocument = this;
        forms.add(form);
        tabs.addTab(form.getName(), new JScrollPane(form));
    }

    public int getVisualFormCount() {
        return forms.size();
    }

    public VisualForm getVisualFormAt(int index) {
        return forms.get(index);
    }

    /** Writes the classes of the forms and of their pages. */
    public void saveDesktop(ObjectOutputStream out) throws IOException {
        out.writeInt(forms.size());
        for (VisualForm form : forms) {
            out.writeUTF(form.getClass().getName());
            out.writeInt(form.getVisualPageCount());
            for (int i = 0; i < form.getVisualPageCount(); i++) {
                out.writeUTF(form.getVisualPageAt(i).getClass().getName());
            }
        }
    }

    /** Adds again the forms that {@link #saveDesktop} wrote, each made anew from its class. */
    public void loadDesktop(DesktopInputStream in) throws IOException, ClassNotFoundException {
        for (int n = in.readInt(); n > 0; n--) {
            VisualForm form = (VisualForm) in.newInstance(in.readUTF(), this);
            register(form);
            form.loadDesktop(in);
        }
    }
}
