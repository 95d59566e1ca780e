package de.lorberex.ws.policy;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.cxf.Bus;
import org.apache.cxf.ws.policy.PolicyBuilder;
import org.apache.cxf.ws.policy.PolicyBuilderImpl;
import org.apache.cxf.ws.policy.PolicyEngine;
import org.apache.cxf.ws.policy.attachment.reference.ReferenceResolver;
import org.apache.cxf.ws.policy.attachment.reference.RemoteReferenceResolver;
import org.apache.neethi.Policy;
import org.apache.neethi.PolicyReference;
import org.apache.neethi.PolicyRegistry;
import org.apache.neethi.PolicyRegistryImpl;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util methods to handle policies
 */
public class PolicyHelper {

    private static final Logger logger = LoggerFactory.getLogger(PolicyHelper.class);

    /**
     * Read the policy from the bus
     *
     * @param uri Policy reference name/uri
     * @param bus
     * @return the corresponding policy
     * @see PolicyHelper#readPolicy(InputStream, PolicyBuilder) Overloaded methods for additional sources
     */
    public static Policy readPolicy(String uri, Bus bus) {
        if (logger.isDebugEnabled())
            logger.debug("Loading policy from {}", uri);

        Policy policy = null;
        PolicyBuilder pb = bus.getExtension(PolicyBuilder.class);
        if (null != pb) {
            PolicyReference pr = new PolicyReference();
            pr.setURI(uri);
            final PolicyRegistry pr2 = bus.getExtension(PolicyEngine.class).getRegistry();
            policy = pr2.lookup(pr.getURI());
            if (policy == null) {
                ReferenceResolver rr = new RemoteReferenceResolver(null, pb);
                policy = rr.resolveReference(pr.getURI());
            }
        }
        return policy;
    }

    /**
     * Read the policy from an {@link InputStream}
     *
     * @param is Input stream of a valid policy document
     * @param pb PolicyBuilder used to build the policy
     * @return the corresponding {@link Policy}
     * @see PolicyHelper#readPolicy(InputStream) Overloaded methods for additional sources
     */
    public static Policy readPolicy(InputStream is, PolicyBuilder pb) {
        Policy policy = null;
        try {
            policy = pb.getPolicy(is);
        } catch (Exception e) {
            logger.error("Building policy failed", e);
        }

        return policy;
    }

    /**
     * Read the policy from an {@link InputStream}
     *
     * @param is Input stream of a valid policy document
     * @return the corresponding {@link Policy}
     * @see PolicyHelper#readPolicy(String) Overloaded methods for additional sources
     * @see PolicyHelper#readPolicy(URL) Overloaded methods for additional sources
     * @see PolicyHelper#readPolicy(InputStream, PolicyBuilder) Overloaded methods for additional sources
     */
    public static Policy readPolicy(InputStream is) {
        return readPolicy(is, new PolicyBuilderImpl());
    }

    /**
     * Read the policy from file
     *
     * @param file Name of the file with policy document
     * @param pb   PolicyBuilder used to build the policy
     * @return the corresponding policy
     * @see PolicyHelper#readPolicy(String) Overloaded methods for additional sources
     */
    public static Policy readPolicy(String file, PolicyBuilder pb) {
        Policy policy = null;
        try {
            InputStream is = new BufferedInputStream(new FileInputStream(file));
            policy = readPolicy(is, pb);
        } catch (FileNotFoundException e) {
            logger.error("Policy file {} not found", file, e);
        }
        return policy;
    }

    /**
     * Read the policy from file
     *
     * @param file Name of the file with policy document
     * @return the corresponding policy
     * @see PolicyHelper#readPolicy(URL) Overloaded methods for additional sources
     * @see PolicyHelper#readPolicy(URL, PolicyBuilder) Overloaded methods for additional sources
     */
    public static Policy readPolicy(String file) {
        return PolicyHelper.readPolicy(file, new PolicyBuilderImpl());
    }

    /**
     * Read the policy from an URL
     *
     * @param url URL of the policy document
     * @param pb  PolicyBuilder used to build the policy
     * @return the corresponding {@link Policy}
     */
    public static Policy readPolicy(URL url, PolicyBuilder pb) {
        Policy policy = null;
        try {
            InputStream is = new BufferedInputStream(url.openStream());
            policy = readPolicy(is, pb);
        } catch (IOException e) {
            logger.error("Policy url {} not found", url.toString(), e);
        }
        return policy;
    }

    /**
     * Read the policy from an URL
     *
     * @param url URL of the policy document
     * @return the corresponding {@link Policy}
     * @see PolicyHelper#readPolicy(URL, PolicyBuilder) Overloaded methods for additional sources
     */
    public static Policy readPolicy(URL url) {
        return PolicyHelper.readPolicy(url, new PolicyBuilderImpl());
    }

    /**
     * Write the policy to a stream
     *
     * @param policy The current {@link Policy}
     * @param os     Target stream for the policy document
     */
    public static void writePolicy(Policy policy, OutputStream os) {
        try {
            XMLOutputFactory xmlof = XMLOutputFactory.newInstance();
            XMLStreamWriter xtw = xmlof.createXMLStreamWriter(os);
            try {
                policy.serialize(xtw);
            } finally {
                xtw.close();
            }
        } catch (XMLStreamException e) {
            logger.error("Writing policy failed", e);
        } catch (FactoryConfigurationError e) {
            logger.error("Writing policy failed", e);
        }

    }

    /**
     * Normalize a policy.
     *
     * @param policy           To be normalized.
     * @param deep             If the operation should be performed recursively on all nested
     *                         policies.
     * @param policyReferences References to be included to the normalized policy
     * @return normalized policy
     */
    public static Policy normalize(Policy policy, boolean deep, Map<String, Policy> policyReferences) {
        PolicyRegistry reg = new PolicyRegistryImpl();
        for (String ref : policyReferences.keySet()) {
            reg.register(ref, policyReferences.get(ref));
        }
        return policy.normalize(reg, deep);
    }

    /**
     * Merges two policies together.
     *
     * @param policy1 First policy.
     * @param policy2 Second policy.
     * @return merged
     */
    public static Policy merge(Policy policy1, Policy policy2) {
        return policy1.merge(policy2);
    }

    /**
     * Intersects two policies.
     *
     * @param policy1 First policy.
     * @param policy2 Second policy.
     * @return intersected
     */
    public static Policy intersect(Policy policy1, Policy policy2) {
        return policy1.intersect(policy2);
    }
}
