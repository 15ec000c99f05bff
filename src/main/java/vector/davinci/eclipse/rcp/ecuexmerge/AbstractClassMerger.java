/*
 * Specializes the generic merger base for EClass targets, handing the Merge straight to the
 * superclass.
 */
package vector.davinci.eclipse.rcp.ecuexmerge;

import org.eclipse.emf.ecore.EClass;

import vector.davinci.eclipse.rcp.ecuexmerge.internal.merger.AbstractMerger;

public abstract class AbstractClassMerger extends AbstractMerger<EClass> {

  protected AbstractClassMerger(Merge merge) {
    super(merge);
  }
}
