package com.google.ads.consent.component;

import com.common.route.privacy.GDPRProvider;

/** The EU consent dialog behind the GDPRProvider route (a project class, not Google's consent SDK). */
public class GDPRProviderImpl implements GDPRProvider {
}
