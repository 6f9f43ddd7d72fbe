/*
 * Sends each ClientUserDecorator call to every decorator found by ServiceLoader and merges their
 * answers. List results are concatenated, and yes/no questions are true when any decorator says
 * so. The layout kind and replacement controls come from the first decorator that gives one.
 * Layout calls are chained through the row offset, and the void hooks run on each decorator in
 * turn. With no decorator installed, every method returns the built-in default: empty lists,
 * false, NON, the offset unchanged, or null.
 */
package so.provider.usr.client;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.swing.ImageIcon;
import javax.swing.JComponent;

import so.kernel.client.VisualForm;
import so.kernel.client.VisualPage;
import so.provider.usr.client.ClientUserDecorator.AbstractPage;
import so.provider.usr.client.ClientUserDecorator.Form;
import so.provider.usr.client.ClientUserDecorator.Page;
import so.provider.usr.client.ClientUserDecorator.PageLayout;

/**
 * The user document's decorators, found through ServiceLoader, asked together: their forms and
 * pages add up, any of them may deny or customize, the first one's layout and controls win.
 */
public final class ClientUserDecoratorUtil {

    /**
     * Created eagerly, so the ServiceLoader scan runs once, when this class is first initialized.
     */
    private static final ClientUserDecoratorUtil INSTANCE = new ClientUserDecoratorUtil();

    private final List<ClientUserDecorator> decorators = new ArrayList<>();

    private ClientUserDecoratorUtil() {
        // ServiceLoader's iteration order decides which decorator counts as first below and the
        // order in which hooks run.
        ServiceLoader.load(ClientUserDecorator.class).forEach(decorators::add);
    }

    public static ClientUserDecoratorUtil getInstance() {
        return INSTANCE;
    }

    private boolean any(Predicate<ClientUserDecorator> test) {
        return decorators.stream().anyMatch(test);
    }

    /**
     * Concatenates in decorator order, so the first decorator's forms come before the second's.
     */
    private <T> List<T> all(Function<ClientUserDecorator, List<T>> list) {
        List<T> result = new ArrayList<>();
        decorators.forEach(d -> result.addAll(list.apply(d)));
        return result;
    }

    public List<VisualForm> forms(Form from, Form to) {
        return all(d -> d.forms(from, to));
    }

    public boolean deny(Form form) {
        return any(d -> d.deny(form));
    }

    public List<VisualPage> pages(Form form, Page from, Page to) {
        return all(d -> d.pages(form, from, to));
    }

    public boolean deny(Form form, Page page) {
        return any(d -> d.deny(form, page));
    }

    public boolean customize(Form form, Page page) {
        return any(d -> d.customize(form, page));
    }

    public boolean customizeFieldInstance(Form form, Page page) {
        return any(d -> d.customizeFieldInstance(form, page));
    }

    /**
     * Every decorator gets the same map, so a later one sees controls put there by an earlier one.
     */
    public void makeVisualControls(Form form, Page page, Map<String, JComponent> comps) {
        decorators.forEach(d -> d.makeVisualControls(form, page, comps));
    }

    /**
     * Skips NON answers; with the answers NON, ADDING and FULL_CUSTOMIZE, the result is ADDING.
     */
    public PageLayout getPageLayout(Form form, Page page) {
        return decorators.stream().map(d -> d.getPageLayout(form, page)).filter(l -> l != PageLayout.NON)
                .findFirst().orElse(PageLayout.NON);
    }

    public int pageLayoutFirst(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        // Each decorator starts at the row the previous one returned. From offset 3, a first
        // decorator that places two rows returns 5, and the second starts at 5.
        for (ClientUserDecorator d : decorators) {
            offset = d.pageLayoutFirst(form, page, comps, vp, gbc, offset);
        }
        return offset;
    }

    public int pageLayout(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        for (ClientUserDecorator d : decorators) {
            offset = d.pageLayout(form, page, comps, vp, gbc, offset);
        }
        return offset;
    }

    public int pageLayoutLast(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp,
            GridBagConstraints gbc, int offset) {
        for (ClientUserDecorator d : decorators) {
            offset = d.pageLayoutLast(form, page, comps, vp, gbc, offset);
        }
        return offset;
    }

    public void initFacetsFirst(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
        decorators.forEach(d -> d.initFacetsFirst(form, page, comps, vp));
    }

    public void initFacets(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
        decorators.forEach(d -> d.initFacets(form, page, comps, vp));
    }

    public void initFacetsLast(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
        decorators.forEach(d -> d.initFacetsLast(form, page, comps, vp));
    }

    public void initRules(Form form, Page page, Map<String, JComponent> comps, AbstractUserVisualPage<?> vp) {
        decorators.forEach(d -> d.initRules(form, page, comps, vp));
    }

    /**
     * The overloads only choose how many args reach the decorators: none, the name and tip, or
     * these plus four icons.
     */
    public <T> T makeVisualControl(AbstractPage field, Class<T> type) {
        return make(field, type);
    }

    public <T> T makeVisualControl(AbstractPage field, Class<T> type, String name, String tipText) {
        return make(field, type, name, tipText);
    }

    public <T> T makeVisualControl(AbstractPage field, Class<T> type, String name, String tipText, ImageIcon icon,
            ImageIcon disabled, ImageIcon pressed, ImageIcon rollover) {
        return make(field, type, name, tipText, icon, disabled, pressed, rollover);
    }

    private <T> T make(AbstractPage field, Class<T> type, Object... args) {
        // Stops at the first non-null control, so later decorators are not asked; null comes back
        // when none supplies one.
        for (ClientUserDecorator d : decorators) {
            T control = d.makeVisualControl(field, type, args);
            if (control != null) {
                return control;
            }
        }
        return null;
    }
}
