package so.kernel.core.client.facets;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import so.kernel.core.DataField;
import so.swing.KButton;

/**
 * A button that puts the path of an image file that the user chooses into its field.
 */
public class VisualFacetChooseImageFile extends AbstractVisualFacet<KButton> {

    public VisualFacetChooseImageFile(DataField data, KButton button) {
        super(data, button);
        button.addActionListener(e -> {
            JFileChooser chooser = new JFileChooser();
            chooser.setFileFilter(new FileNameExtensionFilter("Images", "gif", "jpg", "png"));
            if (chooser.showOpenDialog(button) == JFileChooser.APPROVE_OPTION) {
                setValue(chooser.getSelectedFile().getPath());
            }
        });
    }
}
