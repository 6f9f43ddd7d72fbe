/*
 * Gives a Swing page the kernel's look and binding helpers. The setDefault… methods fill three
 * Look records, a focused background and a title gradient, and each later applies them to new
 * controls. addComponent styles text controls, init adds a tip or button text, and createLabel and
 * createTitleStripe build styled labels. Controls are then placed at fixed bounds or by the
 * layout, and the addFacet methods bind them to document data. Facets kept in the facets list are
 * uninstalled in beforeDestroy, so set looks before building controls and add facets before the
 * page is destroyed.
 */
package so.kernel.client;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;

import so.kernel.core.DataField;
import so.kernel.core.DataSet;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.VisualFacet;
import so.kernel.core.client.facets.AbstractVisualFacet;
import so.kernel.core.client.facets.LimitedDocument;
import so.kernel.core.client.facets.VisualFacetJCheckBox;
import so.kernel.core.client.facets.VisualFacetJComboBox;
import so.kernel.core.client.facets.VisualFacetJTextComponent;
import so.kernel.core.format.TextPatternFormatter;
import so.swing.KComboBox;
import so.swing.KTextAreaScroll;
import so.swing.KTextField;

/**
 * A page with the kernel's helpers: placing controls at fixed bounds or by the page's layout,
 * title stripes and labels in the page's default look, and facets that bind controls to the
 * document's data.
 */
public class KVisualPage extends VisualPage {

    /** Borders that pages share; the first is the padding of labels and title stripes. */
    public static final List<Border> borders = List.of(BorderFactory.createEmptyBorder(2, 4, 2, 4));

    /**
     * A raised bevel border that subclasses can give their controls.
     */
    protected final Border raisedBevelBorder = BorderFactory.createRaisedBevelBorder();

    /**
     * Facets registered through addVisualFacet with registerData true, uninstalled and dropped in
     * beforeDestroy.
     */
    private final List<VisualFacet<?>> facets = new ArrayList<>();
    private ImageIcon backgroundImage;
    /**
     * Mirroring needs supportRL, backgroundFlip and a right-to-left orientation together, as
     * paintComponent checks.
     */
    private boolean supportRL;
    private boolean backgroundFlip;
    /**
     * A Look is read when a control is made or styled, so changing it later does not restyle
     * existing controls.
     */
    private final Look labelLook = new Look();
    private final Look titleLook = new Look();
    private final Look textLook = new Look();
    /**
     * Null means text controls get no focus listener and keep one background.
     */
    private Color focusedTextBackground;
    /**
     * Null means title stripes paint no gradient; otherwise it holds exactly two stops made by
     * setKTitleStripeBackgroundGradientFilter.
     */
    private GradientStop[] titleGradient;

    /** Colours, font and border of one kind of control. */
    private static final class Look {
        Color foreground;
        Color background;
        boolean opaque;
        Font font;
        Border border;

        /**
         * Colours and opacity are set together only when a foreground was given, so a Look with
         * only a background changes no colours; a null font or border leaves the control's own.
         */
        void applyTo(JComponent c) {
            if (foreground != null) {
                c.setForeground(foreground);
                c.setBackground(background);
                c.setOpaque(opaque);
            }
            if (font != null) {
                c.setFont(font);
            }
            if (border != null) {
                c.setBorder(border);
            }
        }
    }

    /**
     * x and y are fractions of the stripe's width and height, such as 0.5 for its middle.
     */
    private record GradientStop(float x, float y, Color color) {
    }

    /** Builds the controls with the page's texts; pages that use it override initVisualControls. */
    public void initVisualControlsI18n() {
        initVisualControls();
    }

    protected void initVisualControls() {
    }

    // --- look

    public void setSupportRL(boolean supportRL) {
        this.supportRL = supportRL;
    }

    public void setBackgroundFlip(boolean backgroundFlip) {
        this.backgroundFlip = backgroundFlip;
    }

    /** The image drawn behind the page, stretched over it (the mode is not used). */
    public void setBackgroundImage(ImageIcon image, int mode) {
        backgroundImage = image;
    }

    /** Whether the background image is drawn. */
    protected boolean isBackgroundPaneUsed() {
        return false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (backgroundImage != null && isBackgroundPaneUsed()) {
            // Example: for a page 200 wide in right-to-left with both flags on, the image is drawn
            // from x 200 with width -200, which mirrors it horizontally; otherwise it is drawn
            // from 0 with width 200.
            boolean flip = supportRL && backgroundFlip && !getComponentOrientation().isLeftToRight();
            g.drawImage(backgroundImage.getImage(), flip ? getWidth() : 0, 0, flip ? -getWidth() : getWidth(),
                    getHeight(), this);
        }
    }

    public void setDefaultJLabelColor(Color foreground, Color background, boolean opaque) {
        setColors(labelLook, foreground, background, opaque);
    }

    public void setDefaultJLabelFont(Font font) {
        labelLook.font = font;
    }

    public void setDefaultJLabelBorder(Border border) {
        labelLook.border = border;
    }

    public void setDefaultKTitleStripeColor(Color foreground, Color background, boolean opaque) {
        setColors(titleLook, foreground, background, opaque);
    }

    public void setDefaultKTitleStripeFont(Font font) {
        titleLook.font = font;
    }

    public void setDefaultKTitleStripeBorder(Border border) {
        titleLook.border = border;
    }

    /** Title stripes are painted with a gradient between two points given in percent of their size. */
    public void setKTitleStripeBackgroundGradientFilter(int x1, int y1, Color color1, int x2, int y2, Color color2,
            int unused) {
        // Percent becomes a fraction, so x1 50 is 0.5 and, on a stripe 300 wide, the gradient
        // starts at x 150 when painted.
        titleGradient = new GradientStop[]{new GradientStop(x1 / 100f, y1 / 100f, color1),
                new GradientStop(x2 / 100f, y2 / 100f, color2)};
    }

    public void setDefaultJTextFieldColor(Color foreground, Color background, boolean opaque) {
        setColors(textLook, foreground, background, opaque);
    }

    public void setDefaultJTextFieldFont(Font font) {
        textLook.font = font;
    }

    public void setDefaultJTextFieldBorder(Border border) {
        textLook.border = border;
    }

    public void setDefaultFocusedJTextFieldColor(Color foreground, Color background, boolean opaque) {
        focusedTextBackground = background;
    }

    private static void setColors(Look look, Color foreground, Color background, boolean opaque) {
        look.foreground = foreground;
        look.background = background;
        look.opaque = opaque;
    }

    // --- controls

    public KTextField getKTextField() {
        // addComponent only styles the field; it joins the page when placed by an add method or
        // added to the layout.
        KTextField field = new KTextField();
        addComponent(field);
        return field;
    }

    public KComboBox getKComboBox() {
        KComboBox combo = new KComboBox();
        addComponent(combo);
        return combo;
    }

    /** Gives a control the page's look: text controls take the text field look. */
    public void addComponent(Component component) {
        // Only text components and the area inside a KTextAreaScroll are styled here; other
        // controls are left as they are.
        if (component instanceof JTextComponent) {
            JTextComponent text = (JTextComponent) component;
            textLook.applyTo(text);
            if (focusedTextBackground != null) {
                // The background after textLook is captured now, so focus loss always restores
                // this colour, replacing any background set later.
                Color normal = text.getBackground();
                text.addFocusListener(new java.awt.event.FocusAdapter() {
                    @Override
                    public void focusGained(java.awt.event.FocusEvent e) {
                        text.setBackground(focusedTextBackground);
                    }

                    @Override
                    public void focusLost(java.awt.event.FocusEvent e) {
                        text.setBackground(normal);
                    }
                });
            }
        } else if (component instanceof KTextAreaScroll) {
            // The scroll pane itself is not styled; only its inner text area takes the text look
            // and focus colour.
            addComponent(((KTextAreaScroll) component).getTextArea());
        }
    }

    /** Gives the control the page's look and its tip, or a check box or button its text. */
    public void init(JComponent control, String text) {
        // Buttons, check boxes included, show the text as their label; every other control takes
        // it as its tool tip.
        if (control instanceof AbstractButton) {
            ((AbstractButton) control).setText(text);
        } else {
            control.setToolTipText(text);
            // The tip is also set on the inner area, which covers the scroll pane's view, so it
            // shows while the pointer is over the text.
            if (control instanceof KTextAreaScroll) {
                ((KTextAreaScroll) control).getTextArea().setToolTipText(text);
            }
        }
        // Styling runs after the text or tip is set, so a text control always ends with the text
        // look.
        addComponent(control);
    }

    public Component createLabel(String text) {
        JLabel label = new JLabel(text);
        labelLook.applyTo(label);
        return label;
    }

    public Component createTitleStripe(String title) {
        return createTitleStripe(title, null);
    }

    public Component createTitleStripe(String title, Insets insets) {
        // The gradient is filled first and the label painted over it, so the title's text stays on
        // top.
        JLabel stripe = new JLabel(title) {
            @Override
            protected void paintComponent(Graphics g) {
                if (titleGradient != null) {
                    // A copy of the graphics takes the gradient paint and is disposed, so the
                    // paint does not reach super.paintComponent.
                    Graphics2D g2 = (Graphics2D) g.create();
                    g2.setPaint(new GradientPaint(titleGradient[0].x() * getWidth(), titleGradient[0].y() * getHeight(),
                            titleGradient[0].color(), titleGradient[1].x() * getWidth(),
                            titleGradient[1].y() * getHeight(), titleGradient[1].color()));
                    g2.fillRect(0, 0, getWidth(), getHeight());
                    g2.dispose();
                }
                super.paintComponent(g);
            }
        };
        titleLook.applyTo(stripe);
        // The insets become an outer empty margin around whatever border titleLook gave, which
        // stays inside.
        if (insets != null) {
            stripe.setBorder(BorderFactory.createCompoundBorder(
                    BorderFactory.createEmptyBorder(insets.top, insets.left, insets.bottom, insets.right),
                    stripe.getBorder()));
        }
        return stripe;
    }

    // --- placing at fixed bounds

    private void place(Component c, int x, int y, int width, int height) {
        // Each fixed placement drops the page's layout manager so the given bounds are kept.
        setLayout(null);
        c.setBounds(x, y, width, height);
        add(c);
    }

    public void addTitleStripe(int x, int y, int width, int height, String title) {
        place(createTitleStripe(title), x, y, width, height);
    }

    public void add(int x, int y, int width, int height, String labelText) {
        place(createLabel(labelText), x, y, width, height);
    }

    public void add(int x, int y, int width, int height, KTextField field, String toolTip) {
        // init runs first, so the field has its tip and look before it is shown.
        init(field, toolTip);
        place(field, x, y, width, height);
    }

    public void add(int x, int y, int width, int height, KTextAreaScroll area, String toolTip) {
        init(area, toolTip);
        place(area, x, y, width, height);
    }

    // --- data and facets

    public DataSet ds(String name) {
        // Looks the data set up by name in the form's document.
        return getDocument().ds(name);
    }

    public DataField de(String name) {
        return getDocument().de(name);
    }

    public KVisualDocument getVisualDocument() {
        return getVisualForm().visualDocument;
    }

    public VisualFacet<?> addFacet(KTextField field, DataField data, TextPatternFormatter format) {
        // The formatter is wrapped in a LimitedDocument that becomes the field's document.
        return addFacet(field, data, new LimitedDocument(format));
    }

    public VisualFacet<?> addFacet(KTextField field, DataField data, javax.swing.text.Document document) {
        // The document is set before the facet is made, so the facet binds to the field with its
        // new document.
        field.setDocument(document);
        return add(new VisualFacetJTextComponent(data, field));
    }

    public VisualFacet<?> addFacet(KTextAreaScroll area, DataField data) {
        // The facet binds the inner text area, not the scroll pane.
        return add(new VisualFacetJTextComponent(data, area.getTextArea()));
    }

    public VisualFacet<?> addFacetCheck(JCheckBox box, DataField data) {
        return add(new VisualFacetJCheckBox(data, box));
    }

    /** A combo of one column of the reference: the field holds the chosen row's value. */
    public VisualFacet<?> addFacet(KComboBox combo, DataField data, DefaultReferenceModel reference, String column) {
        // values and labels stay parallel by index; a null value shows as the text null.
        List<Object> values = reference.getDataColumnVector(column, Object.class);
        List<String> labels = new ArrayList<>();
        values.forEach(v -> labels.add(String.valueOf(v)));
        return add(new VisualFacetJComboBox(data, combo, values, labels));
    }

    /** A combo of the reference's rows shown in the lookup's columns: the field holds the lookup's own column. */
    public VisualFacet<?> addFacet(KComboBox combo, DataField data, DefaultReferenceModel reference, KLookupModel lookup) {
        // Values come from the lookup's data column, while labels are built by walking the
        // reference rows in order; the facet pairs them by position.
        List<Object> values = reference.getDataColumnVector(lookup.getDataColumn(), Object.class);
        List<String> labels = new ArrayList<>();
        for (DataSet row : reference.getReference().getRows()) {
            labels.add(lookup.label(row));
        }
        return add(new VisualFacetJComboBox(data, combo, values, labels));
    }

    private VisualFacet<?> add(AbstractVisualFacet<?> facet) {
        // Registers with registerData true, so the facet is uninstalled with the page.
        addVisualFacet(facet);
        return facet;
    }

    public void addVisualFacet(VisualFacet<?> facet) {
        addVisualFacet(facet, true);
    }

    /** Keeps the facet, to unbind it when the page is destroyed, unless registerData is false. */
    public void addVisualFacet(VisualFacet<?> facet, boolean registerData) {
        // With registerData false the facet is not kept, so beforeDestroy never uninstalls it and
        // the caller must.
        if (registerData) {
            facets.add(facet);
        }
    }

    @Override
    protected void beforeDestroy() {
        // Each facet is uninstalled and the list emptied, so a second call does nothing.
        facets.forEach(VisualFacet::uninstallFacet);
        facets.clear();
    }
}
