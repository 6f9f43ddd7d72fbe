/*
 * Gives each derived page a fixed 506 by 400 transparent panel, then builds its background, label,
 * title stripe and text field in that order.
 */
package so.provider.cac.client;

import so.kernel.services.client.util.AbstractAdminVisualPage;

public abstract class AbstractCacVisualPage extends AbstractAdminVisualPage {

    @Override
    public void initVisualPage() {
        
        setSize(506, 400);
        setOpaque(false);
        
        initBackground();
        initLabel();
        initTitleStripe();
        initTextField();
    }

}
