package so.provider.usr.client;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.List;

import javax.naming.NamingException;
import javax.naming.directory.Attributes;

import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.Document;
import so.kernel.core.KernelEvent;
import so.kernel.core.ReferenceObject;
import so.kernel.core.RuleInterface;
import so.provider.cac.CacInfo;

/**
 * Keeps a copy of a reference object in ref. The copy is rebuilt from originalRef whenever that
 * model's reference changes or a rule event fires.
 */
public abstract class AbstractRestrictedBUs implements PropertyChangeListener, RuleInterface {
    /**
     * Внутренний документ, для которого будет использоваться компонент.
     */
    protected final Document doc;
    /**
     * Ссылка на резидент, откуда взяты данные и куда они (возможно) вернутся
     */
    protected final DefaultReferenceModel originalRef;
    /**
     * Держатель копии ссылочного объекта {@link #createRO()}
     */
    protected final DefaultReferenceModel ref;
    private ReferenceObject currentRO;

    protected AbstractRestrictedBUs(Document doc, DefaultReferenceModel originalRef) {
        this.doc = doc;
        this.originalRef = originalRef;
        // createRO() runs from this constructor, before any subclass field initializers. It may
        // rely only on doc and originalRef, and ref is still null at that point.
        this.currentRO = createRO();
        ref = new DefaultReferenceModel(currentRO, null);
        // The listener is registered on originalRef from the constructor, so events can reach this
        // object as soon as it is added.
        installListeners();
    }

    /**
     * Реализация создания копии ссылочного оюъекта
     *
     * @return - реализация создания копии ссылочного оюъекта
     */
    protected abstract ReferenceObject createRO();

    /**
     * При необходимости добавляет слушатель для оригинального ссылочного объекта
     */
    protected void installListeners() {
        if (originalRef != null) {
            originalRef.addPropertyChangeListener(this);
        }
    }

    /**
     * Для обновления копий необходимо вызывать этот метод
     */
    protected final void refresh() {
        // The previous copy is kept so that listeners of ref are told both the old and the new
        // reference.
        ReferenceObject old = currentRO;
        currentRO = createRO();
        ref.changedReference(old, currentRO);
    }

    /**
     * @param cacCode - код ключа доменной системы
     * @return - ключ доменной системы или null, если он не найден
     */
    protected final Attributes getCac(String cacCode) {
        CacInfo cacInfo = CacInfo.getInstance(cacCode);
        return (cacInfo == null) ? null : cacInfo.getCac();
    }

    /**
     * Обычный пользователь
     *
     * @param attrs - ключ доменной системы
     * @return - список доступных масок подразделений доменной системы
     * @throws NamingException - ошибка разбора параметров доменной системы
     */
    protected
    List<Number> getUserBUs(Attributes attrs)
            throws NamingException {
        if (attrs == null) {
            return Collections.emptyList();
        }
        // Only a null key yields an empty list. The attribute value is cast without checking its
        // element type.
        return (List<Number>) attrs.get("userBUs.Id").get();
    }

    /**
     * Расширенная роль пользователя
     *
     * @param attrs - ключ доменной системы
     * @return - список доступных масок подразделений доменной системы
     * @throws NamingException - ошибка разбора параметров доменной системы
     */
    protected
    List<Number> getPowerUserBUs(Attributes attrs)
            throws NamingException {
        if (attrs == null) {
            return Collections.emptyList();
        }
        return (List<Number>) attrs.get("powerBUs.Id").get();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        // Only "reference" changes of the original model rebuild the copy. Other property events
        // are ignored.
        if ("reference".equals(evt.getPropertyName())) {
            refresh();
        }
    }

    @Override
    public void execute(KernelEvent event) {
        // Every rule event rebuilds the copy, whatever the event holds.
        refresh();
    }
}
