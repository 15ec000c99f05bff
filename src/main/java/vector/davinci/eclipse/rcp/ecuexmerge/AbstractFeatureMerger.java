/*
 * Specializes the generic merger base for EStructuralFeature targets, handing the given Merge
 * straight to the superclass.
 */
package vector.davinci.eclipse.rcp.ecuexmerge;

import org.eclipse.emf.ecore.EStructuralFeature;

import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.AbstractMerger;

public abstract class AbstractFeatureMerger extends AbstractMerger<EStructuralFeature> {

  protected AbstractFeatureMerger(Merge merge) {
    super(merge);
  }
}
