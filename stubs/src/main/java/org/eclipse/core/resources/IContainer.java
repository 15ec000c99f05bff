// Stand-in for the host: the Eclipse workspace's resource that holds other resources.
package org.eclipse.core.resources;

public interface IContainer extends IResource
{
  int INCLUDE_HIDDEN = 8;
}
