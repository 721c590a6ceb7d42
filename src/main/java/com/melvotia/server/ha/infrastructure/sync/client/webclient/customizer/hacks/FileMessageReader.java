/*
 * Reads a reactive HTTP body into one temporary file. readMono collects every body buffer into a
 * single byte array with Spring's ByteArrayDecoder, then createTmpFile writes that array to a new
 * file and emits it. canRead accepts File targets whose content type is octet-stream, PDF or
 * absent, while getReadableMediaTypes advertises octet-stream only. The Flux read path produces no
 * files.
 */
package com.melvotia.server.ha.infrastructure.sync.client.webclient.customizer.hacks;

import com.melvotia.server.base.domain.exception.MelvoTiaTechnicalException;

import jakarta.validation.constraints.NotNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;

import org.springframework.core.ResolvableType;
import org.springframework.core.codec.ByteArrayDecoder;
import org.springframework.http.MediaType;
import org.springframework.http.ReactiveHttpInputMessage;
import org.springframework.http.codec.HttpMessageReader;
import org.springframework.lang.Nullable;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Decodes octet-stream to a tmp file, which has to be deleted after used.
 */
@Slf4j
public class FileMessageReader implements HttpMessageReader<File> {

    @Override
    public @NotNull List<MediaType> getReadableMediaTypes() {
        return Collections.singletonList(MediaType.APPLICATION_OCTET_STREAM);
    }

    @Override
    public boolean canRead(ResolvableType elementType, @Nullable MediaType mediaType) {
        return elementType.toClass() == File.class && (mediaType == null || MediaType.APPLICATION_OCTET_STREAM.isCompatibleWith(mediaType) || MediaType.APPLICATION_PDF.isCompatibleWith(mediaType));
    }

    @Override
    public Flux<File> read(ResolvableType elementType, ReactiveHttpInputMessage message, Map<String, Object> hints) {
        log.error("Flux<File> read(...) not implemented");
        throw new UnsupportedOperationException("not implemented");
    }

    @Override
    public Mono<File> readMono(ResolvableType elementType, ReactiveHttpInputMessage message, Map<String, Object> hints) {
        // A new decoder with default settings is built on each call, so its default in-memory size
        // limit applies rather than any limit set on the client's codecs.
        var decoder = new ByteArrayDecoder();
        return decoder.decodeToMono(message.getBody(), elementType, MediaType.APPLICATION_OCTET_STREAM, hints)
                .map(this::createTmpFile);
    }

    private File createTmpFile(byte[] bytes) {
        try {
            // The file gets a unique name with prefix mono- and suffix .transfer in
            // java.io.tmpdir. It exists on disk before writing starts, so it is already there if
            // the write fails.
            var tmpFile = File.createTempFile("mono-", ".transfer");

            log.debug("Write transfered file to {}", tmpFile.getAbsoluteFile());

            // Write all bytes to the file
            try (var fos = new FileOutputStream(tmpFile)) {
                fos.write(bytes);
            }

            return tmpFile;
        } catch (IOException e) {
            // Any IOException from creating or writing is wrapped in an unchecked exception, which
            // Reactor turns into an error signal of the Mono from readMono.
            throw MelvoTiaTechnicalException.technicalException("Failed to write bytes to a file", e);
        }
    }

}
