// Stand-in for the host: the Eclipse workspace's visitor of a resource tree.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;

public interface IResourceVisitor
{
  /** Answers whether the members of the resource are to be visited too. */
  boolean visit(IResource resource) throws CoreException;
}
