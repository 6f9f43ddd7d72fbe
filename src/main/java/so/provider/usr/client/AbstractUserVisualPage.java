/*
 * Builds a Swing page on a GridBagLayout whose own controls can be combined with, or replaced by,
 * controls from a plugin decorator reached through ClientUserDecoratorUtil, chosen per form and
 * page. The page-layout mode decides which sections run and in what order: a plugin first section,
 * the page's own controls, a plugin replacement and a plugin last section. Each section starts at
 * a row offset and reports its lowest used row, so the next section begins below it. The final set
 * method makes this work by shifting every absolute gridy by a thread-local offset and recording
 * the largest bottom row in a second thread-local. Facets and then rules are set up after the
 * controls, following the same mode, and plugin data lives in per-decorator datasets under a
 * PLUGINS dataset.
 */
package so.provider.usr.client;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import so.kernel.client.KListSelector;
import so.kernel.client.KSimpleGraph;
import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.Document;
import so.kernel.core.VisualFacet;
import so.kernel.services.client.util.AbstractAdminVisualPage;
import so.swing.KButton;
import so.swing.KChart;
import so.swing.KComboBox;
import so.swing.KImageViewer;
import so.swing.KLabel;
import so.swing.KPasswordField;
import so.swing.KTablePanel;
import so.swing.KTextAreaScroll;
import so.swing.KTextField;
import so.util.Context;

/**
 * P is the page's own control-type class: subclasses list their control types through
 * getVisualControlsType and hand back the component for each type through getVisualComponent.
 */
@SuppressWarnings("unchecked")
public abstract class AbstractUserVisualPage<P extends ClientUserDecorator.AbstractPage> extends AbstractAdminVisualPage {
    //[plugins]
    private final transient Map<String, JComponent> additionalComps;
    /**
     * form and page pick the decorator configuration and are passed unchanged to every
     * ClientUserDecoratorUtil call in this class.
     */
    private final transient ClientUserDecorator.Form form;
    private final transient ClientUserDecorator.Page page;
    /**
     * Read once in the constructor; when true, every plugin dataset or field that the decorator
     * methods below create is marked read-only, while ones already present are returned untouched.
     */
    private final transient boolean pluginReadOnly;
    //[/plugins]

    protected AbstractUserVisualPage(ClientUserDecorator.Form form, ClientUserDecorator.Page page) {
        super();
        this.form = form;
        this.page = page;
        // The value comes from the context of the thread running the constructor, and
        // Boolean.TRUE.equals treats a missing or null value as false.
        Context ctx = Context.getThreadContext();
        this.pluginReadOnly = Boolean.TRUE.equals(ctx.getValue("Usr.Plugins.ReadOnly", Boolean.class));

        //[plugins]
        boolean bCustomize = ClientUserDecoratorUtil.getInstance().customize(form, page);
        // The map is created and filled with plugin controls only when the decorator customizes
        // this form and page; otherwise null is what every later decorator call receives as
        // additionalComps.
        if (bCustomize) {
            this.additionalComps = new HashMap<>();
            ClientUserDecoratorUtil.getInstance().makeVisualControls(form, page, additionalComps);
        } else {
            this.additionalComps = null;
        }
        //[/plugins]
    }

    /**
     * Runs the subclass's own layout with the offset stored for set to apply, then returns the
     * lowest row recorded, or the offset itself when nothing was placed through set. For example,
     * with offset 3 a subclass placing gridy 0 height 2 and gridy 1 height 1 lands on rows 3 and
     * 4, both ending at 5, so 5 is returned.
     */
    private int initVisualControls(GridBagConstraints gbc, int offset) {
        this.tlOffsetY.set(offset);
        try {
            initVisualControls(gbc);
            Integer bottom = tlBottomY.get();
            return (bottom == null) ? offset : bottom;
        } finally {
            // Both thread-locals are cleared even on an exception, so the next section starts with
            // no recorded bottom and set cannot see a stale offset.
            this.tlOffsetY.remove();
            this.tlBottomY.remove();
        }
    }

    private int pageLayoutFirst(GridBagConstraints gbc, int offset) {
        this.tlOffsetY.set(offset);
        try {
            // The decorator gets this page and the shared constraints and returns its own next
            // free row.
            int nextY = ClientUserDecoratorUtil.getInstance().pageLayoutFirst(form, page, additionalComps, this, gbc, offset);
            Integer bottom = tlBottomY.get();
            // The result is the larger of the decorator's row and the recorded bottom, or of that
            // row and the offset when nothing was recorded, so a section never moves the next
            // start upward. For example, offset 0, returned row 2 and a component set at gridy 2
            // with height 2 give 4.
            return (bottom == null)
                    ? (nextY < offset ? offset : nextY)
                    : (nextY < bottom ? bottom : nextY);
        } finally {
            this.tlOffsetY.remove();
            this.tlBottomY.remove();
        }
    }

    private int pageLayout(GridBagConstraints gbc, int offset) {
        this.tlOffsetY.set(offset);
        try {
            // Used only in FULL_CUSTOMIZE, where the decorator lays out the middle section in
            // place of the subclass's controls.
            int nextY = ClientUserDecoratorUtil.getInstance().pageLayout(form, page, additionalComps, this, gbc, offset);
            Integer bottom = tlBottomY.get();
            return (bottom == null)
                    ? (nextY < offset ? offset : nextY)
                    : (nextY < bottom ? bottom : nextY);
        } finally {
            this.tlOffsetY.remove();
            this.tlBottomY.remove();
        }
    }

    private int pageLayoutLast(GridBagConstraints gbc, int offset) {
        this.tlOffsetY.set(offset);
        try {
            // Last section; callers ignore its returned row because nothing is placed after it.
            int nextY = ClientUserDecoratorUtil.getInstance().pageLayoutLast(form, page, additionalComps, this, gbc, offset);
            Integer bottom = tlBottomY.get();
            return (bottom == null)
                    ? (nextY < offset ? offset : nextY)
                    : (nextY < bottom ? bottom : nextY);

        } finally {
            this.tlOffsetY.remove();
            this.tlBottomY.remove();
        }
    }

    /**
     * переопределить для использования другого Layout.
     * Этот вызов предваряет вызовы {@link #pageLayoutFirst(GridBagConstraints, int)},
     * {@link #initVisualControls(java.awt.GridBagConstraints, int)}..,
     * {@link #pageLayout(GridBagConstraints, int)},
     * {@link #pageLayoutLast(GridBagConstraints, int)}..
     */
    protected void initLayout() {
        // An override must still give a layout that takes GridBagConstraints, because every
        // section fills one and places components with it.
        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
    }

    @Override
    public final void initVisualControls() {
        initLayout();
        // One constraints object is shared by all sections; set assigns only the grid position,
        // size, weights, anchor, fill and insets, so other fields such as ipadx carry over between
        // components.
        GridBagConstraints gbc = new GridBagConstraints();

        // Mode table: NON lays out only the page's controls from row 0; ONLY_ADDING_FIRST puts
        // plugin controls above them; ONLY_ADDING_LAST puts them below; ADDING does both;
        // FULL_CUSTOMIZE never calls the subclass layout and uses only decorator sections.
        ClientUserDecorator.PageLayout pageLayout = ClientUserDecoratorUtil.getInstance().getPageLayout(form, page);
        switch (pageLayout) {
            case NON: {
                initVisualControls(gbc, 0);
            }
            break;
            case ONLY_ADDING_FIRST: {
                // Each section's returned bottom becomes the next section's offset, for example a
                // first section ending at row 2 makes the page's own row 0 land on row 2.
                int offset = pageLayoutFirst(gbc, 0);
                initVisualControls(gbc, offset);
            }
            break;
            case ONLY_ADDING_LAST: {
                int offset = initVisualControls(gbc, 0);
                pageLayoutLast(gbc, offset);
            }
            break;
            case ADDING: {
                int offset = pageLayoutFirst(gbc, 0);
                offset = initVisualControls(gbc, offset);
                pageLayoutLast(gbc, offset);
            }
            break;
            case FULL_CUSTOMIZE: {
                int offset = pageLayoutFirst(gbc, 0);
                offset = pageLayout(gbc, offset);
                pageLayoutLast(gbc, offset);
            }
            break;
            default:
                // Reached only if the enum gains a constant not handled above.
                throw new AssertionError();
        }
    }

    /**
     * Инициализация визуальных контролов (компонентов)
     *
     * @param gbc - инициализируемый Layout Constraints
     */
    protected abstract void initVisualControls(GridBagConstraints gbc);

    /**
     * Заполняет параметры GridBagConstraints, сдвигая строку на текущее смещение
     * <P>Данный вызов переопределять нельзя
     */
    @Override
    public final void set(GridBagConstraints gbc,
                          int              gridx,
                          int              gridy,
                          int              gridwidth,
                          int              gridheight,
                          double           weightx,
                          double           weighty,
                          int              anchor,
                          int              fill,
                          Insets           insets) {

        // Unboxing requires a section wrapper above to have set the offset, so set may only be
        // called while one of those sections is running on this thread.
        int offsetY = this.tlOffsetY.get();
        gbc.gridx = gridx;
        // A RELATIVE gridy is passed unshifted. Any other row is moved down by the section offset.
        gbc.gridy = (gridy == GridBagConstraints.RELATIVE) ? gridy : (gridy + offsetY);
        gbc.gridwidth = gridwidth;
        gbc.gridheight = gridheight;
        gbc.weightx = weightx;
        gbc.weighty = weighty;
        gbc.anchor = anchor;
        gbc.fill = fill;
        gbc.insets = insets;

        //calc bottom Y
        int compBottom = (gbc.gridy == GridBagConstraints.RELATIVE) ? 1 : gbc.gridy + gbc.gridheight;
        Integer bottom = this.tlBottomY.get();
        // Only a larger bottom replaces the stored one, so after a section the value is the
        // maximum over all its set calls.
        if (bottom == null || bottom < compBottom) {
            this.tlBottomY.set(compBottom);
        }
    }

    /**
     * Both values live only between a section wrapper's set and its finally block on the current
     * thread, and are null outside that span.
     */
    private final ThreadLocal<Integer> tlOffsetY = new ThreadLocal<>();
    private final ThreadLocal<Integer> tlBottomY = new ThreadLocal<>();

    /**
     * Возвращает перечень типов
     *
     * @return список типов визуальных контролов
     */
    public abstract Iterator<P> getVisualControlsType();

    /**
     * Возвращает визуальный контрол по его типу
     *
     * @param type - тип визуального контрола
     * @return визуальный контрол
     * @see #getVisualControlsType()
     */
    public abstract JComponent getVisualComponent(P type);

    /**
     * контрол инициализируется фасетами. При замене контрола реализация метода
     * должна быть изменена
     *
     * @param type - тип, для которого инициализируется фасет
     */
    public abstract void initFacet(P type);

    /**
     * Calls initFacet once for every type the subclass lists, in the iterator's order.
     */
    private void innerInitFacets() {
        Iterator<P> it = getVisualControlsType();
        while (it.hasNext()) {
            P type = it.next();
            initFacet(type);
        }
    }

    /**
     * Hook that runs before any facet setup, whatever the layout mode.
     */
    protected void beforeInitFacets() {
        //do nothing
    }

    /**
     * Фасеты инициализируются после инициализации визуальных контролов
     */
    public final void initFacets() {
        beforeInitFacets();

        // The mode is fetched again here rather than kept from layout, and the same mode drives
        // the order, so in FULL_CUSTOMIZE the subclass's initFacet is never called.
        ClientUserDecorator.PageLayout pageLayout = ClientUserDecoratorUtil.getInstance().getPageLayout(form, page);
        switch (pageLayout) {
            case NON:
                innerInitFacets();
                break;
            case ONLY_ADDING_FIRST:
                // Plugin facets for the first section are set up before the page's own, matching
                // the order the sections were laid out in.
                ClientUserDecoratorUtil.getInstance().initFacetsFirst(form, page, additionalComps, this);
                innerInitFacets();
                break;
            case ONLY_ADDING_LAST:
                innerInitFacets();
                ClientUserDecoratorUtil.getInstance().initFacetsLast(form, page, additionalComps, this);
                break;
            case ADDING:
                ClientUserDecoratorUtil.getInstance().initFacetsFirst(form, page, additionalComps, this);
                innerInitFacets();
                ClientUserDecoratorUtil.getInstance().initFacetsLast(form, page, additionalComps, this);
                break;
            case FULL_CUSTOMIZE:
                ClientUserDecoratorUtil.getInstance().initFacetsFirst(form, page, additionalComps, this);
                ClientUserDecoratorUtil.getInstance().initFacets(form, page, additionalComps, this);
                ClientUserDecoratorUtil.getInstance().initFacetsLast(form, page, additionalComps, this);
                break;
            default:
                throw new AssertionError();
        }
    }

    /**
     * Hook for subclass rules; it does nothing unless overridden.
     */
    protected void initRulesImpl() {
        //do nothing
    }

    /**
     * Правила инициализируются после фасетов
     */
    public final void initRules() {
        // Subclass rules are set up first, then the decorator's rules, in every layout mode.
        initRulesImpl();
        ClientUserDecoratorUtil.getInstance().initRules(form, page, additionalComps, this);
    }

    public abstract Class<P> getPageType();

    /**
     * Можно переопределить
     *
     * @return возвращает базовый ds для плагинов
     */
    public DataSet getDecoratorBaseDataSet(ClientUserDecorator adapter) {

        // The decorator's id names its child dataset under PLUGINS.
        String cfgCode = adapter.getId();

        // A PLUGINS dataset already reachable from this page is reused; otherwise one is taken
        // from the document's normal dataset.
        DataSet plugins = ds("PLUGINS");
        if (plugins == null) {
            Document doc = getDocument();
            DataSet normal = doc.getNormal();
            // A read-only normal dataset is not written to: a standalone DataSet is built instead
            // of calling seg on it.
            plugins = (normal.isReadOnly()) ? new DataSet("PLUGINS") : normal.seg("PLUGINS");

            // Only a newly made PLUGINS dataset is marked read-only here; one found through ds
            // keeps its state.
            if (this.pluginReadOnly) {
                plugins.setReadOnly();
            }
        }

        DataSet rval = plugins.ds(cfgCode);
        if (rval == null) {
            // The same rule applies one level down: a read-only PLUGINS dataset gets a standalone
            // child, a writable one gets a segment from seg.
            rval = (plugins.isReadOnly()) ? new DataSet(cfgCode) : plugins.seg(cfgCode);

            if (this.pluginReadOnly) {
                rval.setReadOnly();
            }
        }
        return rval;
    }

    /**
     * Возвращает вложенный ds плагина, создавая его при отсутствии
     *
     * @param name - имя ds
     */
    public DataSet decoratorDS(ClientUserDecorator adapter, String name) {
        // The nested dataset sits under the decorator's base dataset, which is itself resolved or
        // created on each call.
        DataSet root = getDecoratorBaseDataSet(adapter);
        DataSet rval = root.ds(name);
        if (rval == null) {
            // A read-only root gives a standalone dataset; a writable root creates the child
            // through seg.
            rval = (root.isReadOnly()) ? new DataSet(name) : root.seg(name);

            if (this.pluginReadOnly) {
                rval.setReadOnly();
            }
        }
        return rval;
    }

    public DataField decoratorDE(ClientUserDecorator adapter, String name) {
        DataSet root = getDecoratorBaseDataSet(adapter);
        // Returns an existing field of the decorator's base dataset when present; otherwise it
        // builds a standalone DataField for a read-only root or adds one to a writable root.
        DataField rval = root.de(name);
        if (rval == null) {
            rval = (root.isReadOnly()) ? new DataField(name) : root.add(name);

            if (this.pluginReadOnly) {
                rval.setReadOnly();
            }
        }
        return rval;
    }


    //=== Оверрайд методов AbstractAdminVisualPage
    @Override
    public void addComponent(Component comp) {
        super.addComponent(comp);
    }

    @Override
    public void addVisualFacet(VisualFacet<?> facet) {
        super.addVisualFacet(facet);
    }

    @Override
    public void addVisualFacet(VisualFacet<?> facet, boolean registerData) {
        super.addVisualFacet(facet, registerData);
    }

    //=== методы создания контролов
    protected KTextField makeTextFiled(boolean customizeFld, P fld) {
        // Each make method asks the decorator for a replacement control only when customizeFld is
        // true, and falls back to a plain new instance when it is false or when the decorator
        // returns null.
        KTextField rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KTextField.class);
        }

        if (rval == null) {
            rval = new KTextField();
        }
        return rval;
    }

    protected KTextAreaScroll makeTextAreaScroll(boolean customizeFld, P fld) {
        KTextAreaScroll rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KTextAreaScroll.class);
        }

        if (rval == null) {
            rval = new KTextAreaScroll();
        }
        return rval;
    }

    protected KPasswordField makePasswordFiled(boolean customizeFld, P fld) {
        KPasswordField rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KPasswordField.class);
        }

        if (rval == null) {
            rval = new KPasswordField();
        }
        return rval;
    }

    protected JCheckBox makeCheckBox(boolean customizeFld, P fld) {
        JCheckBox rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, JCheckBox.class);
        }

        if (rval == null) {
            rval = new JCheckBox();
        }
        return rval;
    }

    protected KComboBox makeComboBox(boolean customizeFld, P fld) {
        KComboBox rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KComboBox.class);
        }

        if (rval == null) {
            rval = new KComboBox();
        }
        return rval;
    }

    protected KLabel makeLabel(boolean customizeFld, P fld) {
        KLabel rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KLabel.class);
        }

        if (rval == null) {
            rval = new KLabel();
        }
        return rval;
    }

    protected KButton makeKButton(boolean customizeFld, P fld, String name, String tipText) {
        KButton rval = null;
        if (customizeFld) {
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KButton.class, name, tipText);
        }

        if (rval == null) {
            rval = new KButton(name, tipText);
        }
        return rval;
    }

    protected KButton makeKButton(boolean customizeFld, P fld, String name, String tipText, ImageIcon icon, ImageIcon disabledIcon, ImageIcon pressedIcon, ImageIcon rolloverIcon) {
        KButton rval = null;
        if (customizeFld) {
            // On the decorator path the name, tip and four icons are handed to the decorator, and
            // nothing is applied here to the control it returns.
            rval = ClientUserDecoratorUtil.getInstance().makeVisualControl(fld, KButton.class, name, tipText, icon, disabledIcon, pressedIcon, rolloverIcon);
        }

        // The fallback applies all four icons as given, including any null ones.
        if (rval == null) {
            rval = new KButton(name, tipText);
            rval.setIcon(icon);
            rval.setDisabledIcon(disabledIcon);
            rval.setPressedIcon(pressedIcon);
            rval.setRolloverIcon(rolloverIcon);
        }
        return rval;
    }

    //методы, запрещающие использовать прямой вызов Layout
    public void add(int x, int y, int width, int height, JLabel label) {
        // Every absolute-coordinate add overload throws, so components are placed only through
        // set, where rows are shifted by the section offset and bottoms are tracked; placing them
        // with fixed coordinates would bypass both.
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KImageViewer imageViewer) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, String labelText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JButton button, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JCheckBox checkBox, String text) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JComboBox comboBox, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JLabel label, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JRadioButton radioButton, String text) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JTextArea textArea, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JTextField textField, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KChart chart, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KImageViewer imageViewer, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KListSelector listSelector, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KSimpleGraph graph, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KTablePanel table, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KTextAreaScroll textAreaScroll, String toolTipText) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JCheckBox checkBox, ButtonGroup buttonGroup, String text) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JRadioButton radioButton, ButtonGroup buttonGroup, String text) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, JTextField textField, String toolTipText, Font font) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KTextAreaScroll textAreaScroll, String toolTipText, Font font) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KTextAreaScroll textAreaScroll, String toolTipText, boolean lineWrap) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }

    public void add(int x, int y, int width, int height, KTextAreaScroll textAreaScroll, String toolTipText, Font font, boolean lineWrap) {
        throw new UnsupportedOperationException("Forbidern method. Please use layout methods");
    }
}
