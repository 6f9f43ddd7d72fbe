package so.provider.usr.client;

import java.util.List;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;

/**
 * Абстрактная базовая visual форма приложения - контейнар страниц формы
 */
public abstract class AbstracUserVisualForm extends VisualForm {
    /**
     * Все типы используемых страниц должны иметь визуальное представление
     */
    protected abstract ClientUserDecorator.Form getForm();

    /**
     * Добавляет страницы from (включая) - to (включительно)
     */
    protected void addPages(ClientUserDecorator.Page from, ClientUserDecorator.Page to) {
        // Both page bounds are included. A null or empty result adds nothing, and null entries are
        // skipped so that one missing page does not stop the rest from being added.
        List<VisualPage> pages = ClientUserDecoratorUtil
                .getInstance().pages(getForm(), from, to);
        if (pages == null || pages.isEmpty()) {
            return;
        }
        for (VisualPage visualPage : pages) {
            if (visualPage == null) {
                continue;
            }
            addPage(visualPage);
        }
    }

    protected boolean denyPage(ClientUserDecorator.Page page) {
        return ClientUserDecoratorUtil.getInstance().deny(getForm(), page);
    }
}
