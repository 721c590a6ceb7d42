package com.melvotia.server.base.domain.certificate;

import static com.melvotia.server.base.domain.certificate.CertificateProblemCodes.CERTIFICATE_STRUCTURE_INVALID;
import static com.melvotia.server.base.domain.exception.MelvoTiaInvalidArgumentException.invalidArgument;

import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.NoArgsConstructor;

import org.springframework.stereotype.Service;

@Service
@NoArgsConstructor
public class PemAnalysisService {

    /**
     * The content must start with the BEGIN line. DOTALL lets the rest span several lines, and the
     * label may only hold uppercase letters, digits, '#', '.' and spaces.
     */
    private final Pattern headerPattern = Pattern.compile("(?s)^-----BEGIN ([A-Z0-9#. ]+)-----.*$");

    public PemAnalysisResultDo analyzeFile(byte[] certificate) {
        // Stripping lets files with surrounding whitespace or blank lines still match the anchored
        // header pattern.
        var content = new String(certificate, StandardCharsets.UTF_8).strip();
        return analyzeString(content);
    }

    /**
     * Content is not stripped here, so leading whitespace makes it invalid.
     */
    public PemAnalysisResultDo analyzeString(String content) {
        Matcher matcher = headerPattern.matcher(content);

        if (!matcher.matches()) {
            throw invalidArgument(CERTIFICATE_STRUCTURE_INVALID);
        }

        String type = matcher.group(1);

        return PemAnalysisResultDo.builder()
                .certificateType(type)
                .pemCertificate(content)
                .build();
    }
}
