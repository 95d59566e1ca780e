/*
 * Strips interceptors from a CXF interceptor chain by class. removeSecurityPolicyInterceptors
 * builds a fixed list of WS-Policy and WSS4J policy interceptor classes and passes it to
 * removeInterceptors. removeInterceptors calls removeInterceptor once per class, and that method
 * scans the chain and removes one matching instance.
 */
package de.lorberex.ws.interceptors;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.cxf.interceptor.Interceptor;
import org.apache.cxf.interceptor.InterceptorChain;
import org.apache.cxf.message.Message;
import org.apache.cxf.ws.policy.PolicyInInterceptor;
import org.apache.cxf.ws.policy.PolicyOutInterceptor;
import org.apache.cxf.ws.policy.PolicyVerificationInInterceptor;
import org.apache.cxf.ws.policy.PolicyVerificationOutInterceptor;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JInInterceptor;
import org.apache.cxf.ws.security.wss4j.PolicyBasedWSS4JOutInterceptor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InterceptorHelper {
    private static final Logger logger = LoggerFactory.getLogger(InterceptorHelper.class);

    /**
     * Matches with isInstance, so subclasses count too. If several interceptors match, the last
     * one the iterator returns wins and only that one is removed. With no match the chain is
     * unchanged and nothing is logged.
     */
    public static void removeInterceptor(InterceptorChain chain,
            Class<? extends Interceptor<? extends Message>> interceptorClass) {
        Interceptor<? extends Message> interceptor = null;
        Iterator<Interceptor<? extends Message>> iter = chain.getIterator();
        while (iter.hasNext()) {
            Interceptor<? extends Message> candidate = iter.next();
            if (interceptorClass.isInstance(candidate)) {
                interceptor = candidate;
            }
        }
        // Removal happens after the scan finishes, so the chain is not changed while its iterator
        // is in use.
        if (interceptor != null) {
            chain.remove(interceptor);
            if (logger.isDebugEnabled()) {
                logger.debug("Interceptor of type {} removed", interceptorClass.getName());
            }
        }
    }

    /**
     * Each class removes at most one interceptor, in list order, so a class listed twice can
     * remove two.
     */
    public static void removeInterceptors(InterceptorChain chain,
            List<Class<? extends Interceptor<? extends Message>>> interceptorClasses) {
        for (Class<? extends Interceptor<? extends Message>> clazz : interceptorClasses) {
            removeInterceptor(chain, clazz);
        }
    }

    /**
     * Covers the policy, WSS4J and verification interceptors for both directions, including the
     * internal WSS4J out interceptor class.
     */
    public static void removeSecurityPolicyInterceptors(InterceptorChain chain) {
        List<Class<? extends Interceptor<? extends Message>>> interceptorClasses = new ArrayList<Class<? extends Interceptor<? extends Message>>>();
        interceptorClasses.add(PolicyInInterceptor.class);
        interceptorClasses.add(PolicyBasedWSS4JInInterceptor.class);
        interceptorClasses.add(PolicyVerificationInInterceptor.class);
        interceptorClasses.add(PolicyOutInterceptor.class);
        interceptorClasses.add(PolicyBasedWSS4JOutInterceptor.class);
        interceptorClasses.add(PolicyBasedWSS4JOutInterceptor.PolicyBasedWSS4JOutInterceptorInternal.class);
        interceptorClasses.add(PolicyVerificationOutInterceptor.class);
        removeInterceptors(chain, interceptorClasses);
    }
}
