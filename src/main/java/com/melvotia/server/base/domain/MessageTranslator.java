/*
 * Turns problem codes and message keys into localized text through Spring's MessageSource. The
 * exception path takes the locale from the current HTTP request, while the code path is given a
 * locale and narrows it to the supported languages. Both pass the key itself as the default
 * message, so a missing translation returns the key.
 */
package com.melvotia.server.base.domain;

import com.melvotia.server.base.domain.exception.MelvoTiaException;
import com.melvotia.server.base.domain.exception.ProblemCode;

import jakarta.annotation.Nullable;

import java.util.Locale;
import java.util.stream.Stream;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;

import org.springframework.context.MessageSource;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@RequiredArgsConstructor
@Component
public class MessageTranslator {

    /**
     * Only languages listed here survive the code-based translate; any other language falls back
     * to English.
     */
    private static final Locale[] SUPPORTED_LOCALES = new Locale[]{Locale.ENGLISH, Locale.GERMAN};
    private final MessageSource messageSource;

    public String translate(@NonNull MelvoTiaException exception) {
        Locale locale = getLocale();
        ProblemCode problemCode = exception.getProblemCode();
        if (problemCode == null) {
            return null;
        }

        // Unlike the code-based overload, the request locale is used as is, without checking it
        // against SUPPORTED_LOCALES.
        return messageSource.getMessage(problemCode.getMessageKey(), exception.getMessageArguments(), problemCode.getMessageKey(), locale);
    }


    public Locale getLocale() {

        // Get locale from the current request context
        ServletRequestAttributes requestAttributes = (ServletRequestAttributes) RequestContextHolder.getRequestAttributes();
        // Outside a request-bound thread there are no request attributes, so English is used.
        return requestAttributes == null ? Locale.ENGLISH :
                requestAttributes.getRequest().getLocale();

    }

    public String translate(@Nullable String code, Locale locale, Object... arguments) {
        if (code == null) {
            return null;
        }
        // Compares only the language, so de-AT matches GERMAN and is kept unchanged, while fr-FR
        // is replaced by ENGLISH.
        Locale finalLocale = Stream.of(SUPPORTED_LOCALES).anyMatch(l -> l.getLanguage().equals(locale.getLanguage())) ? locale : Locale.ENGLISH;
        return messageSource.getMessage(code, arguments, code, finalLocale);
    }
}
