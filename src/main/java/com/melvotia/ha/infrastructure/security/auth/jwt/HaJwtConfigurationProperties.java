/*
 * Binds settings under melvotia.server.security.auth.api-key on top of the inherited JWT
 * properties. The public key comes either from a nested credential that points to a PEM location,
 * or from the deprecated inline publicKey string.
 */
package com.melvotia.ha.infrastructure.security.auth.jwt;

import com.melvotia.base.infrastructure.security.auth.common.PublicKeyCredential;
import com.melvotia.base.infrastructure.security.auth.jwt.JwtConfigProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.context.properties.NestedConfigurationProperty;
import org.springframework.context.annotation.Configuration;

@Configuration
@ConfigurationProperties(prefix = "melvotia.server.security.auth.api-key")
@Data
@ToString
@EqualsAndHashCode(callSuper = true)
public class HaJwtConfigurationProperties extends JwtConfigProperties {
	@NestedConfigurationProperty
	private PublicKeyCredential credential;

	/**
	 * Read only when credential is unset; it holds the key as a Base64 string.
	 */
	@Deprecated
	private String publicKey;
}
