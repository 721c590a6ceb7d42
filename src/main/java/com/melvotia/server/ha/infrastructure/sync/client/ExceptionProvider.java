package com.melvotia.server.ha.infrastructure.sync.client;

import java.text.ParseException;

import org.springframework.web.client.RestClientException;

/**
 * Interface to create exceptions thrown by the rest client.
 * <p>
 * By implementing you custom exceptions can be thrown.
 */
public interface ExceptionProvider {

  /**
   * Return an exception when no Bearer authentication is configured
   */
  default RuntimeException bearerAuthException() {
    return new RuntimeException("No Bearer authentication configured!");
  }

  /**
   * Return an exception when no HTTP basic authentication is configured
   */
  default RuntimeException httpBasicAuthException() {
    return new RuntimeException("No HTTP basic authentication configured!");
  }

  /**
   * Return an exception when no API key authentication is configured
   */
  default RuntimeException apiKeyAuthException() {
    return new RuntimeException("No API key authentication configured!");
  }

  /**
   * Return an exception when no OAuth2 authentication is configured
   */
  default RuntimeException oAuth2Exception() {
    return new RuntimeException("No OAuth2 authentication configured!");
  }

  /**
   * Return an exception from date parsing
   */
  default RuntimeException dateTimeException(ParseException e) {
    // Wraps the parse failure as cause, so the original message and position stay available to
    // callers.
    return new RuntimeException(e);
  }

  /**
   * Return an exception from jackson parser
   */
  default RuntimeException jacksonException(Exception e) {
    return new RuntimeException(e);
  }

  /**
   * Return an exception for an undefined authentication
   */
  default RestClientException undefinedAuthenticationException(String authName) {
    // Unlike the other defaults this returns a RestClientException, so handlers catching that type
    // also see this case.
    return new RestClientException("Authentication undefined: " + authName);
  }

  /**
   * Shared instance that keeps every default, so callers needing no custom exceptions can use it;
   * override single methods in an own implementation to change what is thrown.
   */
  ExceptionProvider DEFAULT = new ExceptionProvider() {
  };
}
