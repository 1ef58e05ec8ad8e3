package com.common.route.privacy;

/** GDPR route: the EU consent dialog. */
public interface GDPRProvider {
}
