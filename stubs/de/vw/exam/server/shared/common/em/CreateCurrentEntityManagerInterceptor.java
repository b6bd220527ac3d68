/* Stand-in for the EXAM server's CreateCurrentEntityManagerInterceptor: an EJB interceptor that binds a fresh
 * entity manager for the intercepted call; the in-memory model has none, so it only names the interceptor. */
package de.vw.exam.server.shared.common.em;

public class CreateCurrentEntityManagerInterceptor {
}
