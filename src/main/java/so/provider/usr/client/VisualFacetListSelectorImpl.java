/*
 * Extends the list-selector facet so that values removed from the target sub data set while the
 * model initializes stay listed, are marked disabled, and can later be restored. createModel
 * captures the reference, target and view field, then builds a ReferenceListSelectorModelImpl.
 * During init, removeFromSDS records removed values in disabled, addItemsToModels appends them to
 * the data list, and isEnabled reports them as disabled in the destination list. On reinit and
 * updateModel, deleted sub-documents whose view field holds a recorded value are undeleted.
 */
package so.provider.usr.client;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.swing.ListModel;

import so.kernel.Util;
import so.kernel.client.KListSelector;
import so.kernel.client.swing.model.ReferenceListSelectorModel;
import so.kernel.core.Data;
import so.kernel.core.DefaultReferenceModel;
import so.kernel.core.SubDataSet;
import so.kernel.core.SubDocument;
import so.kernel.core.client.facets.VisualFacetListSelector;
import so.swing.model.ListSelectorModel;
import so.swing.model.ListSelectorSorter;

/**
 * Custom implementation of VisualFacetListSelector
 */
public class VisualFacetListSelectorImpl extends VisualFacetListSelector
{
  protected DefaultReferenceModel reference;
  protected SubDataSet target;
  protected String viewField;

  /**
   * Main constructor
   */
  public VisualFacetListSelectorImpl(SubDataSet data, KListSelector selector, 
    DefaultReferenceModel dataReference, String viewField)
  {
    super(data, selector, dataReference, viewField);
  }
 
  /**
   * Reads the fields set by the four-argument createModel, so it must run after them.
   */
  protected ReferenceListSelectorModelImpl createModel(Properties substitute)
  {
    return new ReferenceListSelectorModelImpl(reference, target, viewField, substitute);
  }
  
  protected ListSelectorSorter createModel(DefaultReferenceModel reference,
    SubDataSet target, String viewField, Properties substitute)
  {
    // These assignments must come before createModel(substitute), which passes the fields to the
    // new model.
    this.reference = reference;
    this.target = target;
    this.viewField = viewField;
    return createModel(substitute);
  }
  
  protected void updateModel()
  {
    // A null reference means createModel has not stored anything yet, so there is nothing to
    // restore.
    if (reference == null)
      return;
    KListSelector selector = component;
    ListSelectorModel model = selector.getModel();
    if (model instanceof ReferenceListSelectorModelImpl)
    {
      ReferenceListSelectorModelImpl refModel = (ReferenceListSelectorModelImpl)model;
      undeleteSDS(refModel.disabled, viewField);
    }
    super.updateModel();
  }

  /**
   * Scans the target's deleted sub-documents; each one whose dataName content is in undel is
   * collected, and that value is removed from undel, so each value restores only one sub-document.
   * For example, undel [X] with two deleted X entries undeletes just the first. Note that undel
   * itself is changed.
   */
  protected void undeleteSDS(List<Object> undel, String dataName)
  {
    List<SubDocument> toUndelete = new ArrayList<SubDocument>();
    Enumeration<SubDocument> enumeration = target.getDeleteElements();
    while(enumeration.hasMoreElements())
    {
      SubDocument sd = enumeration.nextElement();
      Data data = sd.findData(dataName);
      Util._assert(data != null, "Cannot find the field with name " + dataName + " in " + sd);
      Object val = data.getContent();
      if (undel.contains(val)) {
        undel.remove(val);
        toUndelete.add(sd);
      }
    }
    
    // Undeletion runs after the scan, so the target is not changed while its deleted elements are
    // being enumerated.
    for(SubDocument sd : toUndelete)
    {
      target.undelete(sd);
    }      
  }
  
  protected class ReferenceListSelectorModelImpl extends ReferenceListSelectorModel
  {
    private boolean inited;
    private List<Object> disabled;
    
    /**
     * Main constructor
     * @param reference
     * @param target
     * @param viewField
     * @param substitute
     */
    public ReferenceListSelectorModelImpl(DefaultReferenceModel reference, SubDataSet target, String viewField,
        Properties substitute)
    {
      super(reference, target, viewField, substitute);
    }
    
    /**
     * inited is false only while super.init runs, so removeFromSDS records removals only during
     * initialization; the disabled list is created once and kept across inits.
     */
    protected void init()
    {
      inited = false;
      if (disabled == null)
      {
        disabled = new ArrayList<Object>();
      }
      super.init();
      inited = true;
    }
    
    protected void reinit()
    {
      // Restores the recorded sub-documents and empties the list before rebuilding, so stale
      // values do not stay disabled.
      undeleteSDS(disabled, viewField);
      disabled.clear();
      super.reinit();
    }
    
    protected void addItemsToModels(List<Object> ref, List<Object> dat)
    {
      // Recorded values are appended so they still appear in the list.
      dat.addAll(disabled);
      super.addItemsToModels(ref, dat);
    }
   
    protected void removeFromSDS(List<Object> del, String dataName)
    {
      if (!inited)
        disabled.addAll(del);
      super.removeFromSDS(del, dataName);
    }
    
    public boolean isSupportAdvancedRender()
    {
      return true;
    }
    
    /**
     * Items in the source list are always enabled; an item in the destination list is disabled
     * when its value was recorded during init.
     */
    public boolean isEnabled(ListModel model, int index)
    {
      if (model != getDestinationListModel())
        return true;
      
      Object obj = model.getElementAt(index);
      return !disabled.contains(obj);
    }
  }  
}
