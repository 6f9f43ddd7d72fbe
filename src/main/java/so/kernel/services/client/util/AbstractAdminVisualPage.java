/*
 * Base for admin pages that applies a shared look when constructed. The constructor calls init,
 * which runs initVisualPage. That sets the background image, right-to-left support, background
 * flip and transparency, then default colours, fonts and borders for labels, title stripes and
 * text fields. Each step is a protected method, so a subclass can restyle one part by overriding
 * it. The set helpers fill GridBagConstraints fields for laying out controls.
 */
package so.kernel.services.client.util;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.BorderFactory;

import so.kernel.client.KVisualPage;
import so.kernel.client.skinParsers.FontRewriteSkinParser;
import so.swing.IconResourcer;

public abstract class AbstractAdminVisualPage extends KVisualPage
{

	/**
	 * Default constructor.
	 */

	public AbstractAdminVisualPage()
	{
		super();
		// init runs inside this constructor, so a subclass override of any init step executes
		// before that subclass's own field initializers.
		init();
	}

	/**
	 * Initialization of the class
	 */
	protected void init()
	{
		// LAYOUT OF VISUAL PAGE
		// Labels, textfields, background, titles ... colors, borders, fonts

		initVisualPage();

	}

	protected abstract void initVisualControls();

	/**
	 * Initializes layout of visual page.
	 */
	protected void initVisualPage()
	{
		// background
		initBackground();

		setSupportRL(true);
		setBackgroundFlip(true);

		setOpaque(false);

		// label
		initLabel();

		// title
		initTitleStripe();

		// textfield
		initTextField();
	}

	/**
	 * Initializes layout of background
	 */
	protected void initBackground()
	{

		setBackgroundImage(IconResourcer.getIcon("img/BG_System.gif"), 3);
	}

	/**
	 * Initializes layout of labels
	 */
	protected void initLabel()
	{
		// The second colour has alpha 44 of 255, so it is mostly transparent.
		setDefaultJLabelColor(Color.BLACK, new Color(255, 0x99, 0, 44), false);
		setDefaultJLabelFont(FontRewriteSkinParser.getKernelFont("system.label", new Font("Arial", Font.PLAIN, 11)));

		setDefaultJLabelBorder(KVisualPage.borders.get(0));
	}

	/**
	 * Initializes layout of title
	 */
	protected void initTitleStripe()
	{
		setDefaultKTitleStripeColor(Color.WHITE, new Color(106, 130, 165, 0), true);
		setDefaultKTitleStripeFont(FontRewriteSkinParser.getKernelFont("system.title", new Font("Arial", Font.BOLD, 12)));
		setDefaultKTitleStripeBorder(KVisualPage.borders.get(0));

		// The gradient fades one colour, RGB 106, 130, 165, from alpha 255 to alpha 0.
		setKTitleStripeBackgroundGradientFilter(0, 0,
				new Color(106, 130, 165, 0xff), 0, 100,
				new Color(106, 130, 165, 0), 1);
	}

	/**
	 * Initializes layout of textfield
	 */
	protected void initTextField()
	{
		setDefaultJTextFieldColor(new Color(75, 98, 132), Color.WHITE, true);
		setDefaultJTextFieldFont(FontRewriteSkinParser.getKernelFont("system.text", new Font("Arial", Font.PLAIN, 11)));
		setDefaultJTextFieldBorder(BorderFactory.createLineBorder(new Color(106, 130, 165), 1));

		setDefaultFocusedJTextFieldColor(new Color(75, 98, 132), new Color(0xDB, 0xDB, 0xFA, 255), true);

	}

	/**
	 * Set cell constraints for gridBagLayout, including anchor, fill and insets.
	 */
	protected void set(GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty, int anchor, int fill, Insets insets)
	{
		// Overwrites the position, span, weight, anchor, fill and insets fields and leaves the
		// other fields of gbc as they were.
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
		gbc.fill = fill;
		gbc.insets = insets;

	}

	/**
	 * Set cell constraints for gridBagLayout.
	 */
	private void set(GridBagConstraints gbc, int gridx, int gridy, int gridwidth, int gridheight, double weightx,
			double weighty)
	{
		// Anchor, fill and insets are left untouched, so a reused constraints object carries them
		// over from earlier calls.
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
	}

}
