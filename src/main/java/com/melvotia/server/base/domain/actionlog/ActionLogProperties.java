/*
 * Binds the settings under the melvotia.server.action-log prefix into a validated bean. It also
 * holds two nested groups: cleanup (schedule, age limit, time limit and batch size) and
 * persistence (lazy saving with its delay and rate). The nested defaults are created here, so each
 * group exists even when the configuration omits it.
 */
package com.melvotia.server.base.domain.actionlog;

import java.time.Duration;
import java.time.temporal.ChronoUnit;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.convert.DurationUnit;
import org.springframework.context.annotation.Configuration;
import org.springframework.validation.annotation.Validated;

@Configuration
@ConfigurationProperties(prefix = "melvotia.server.action-log")
@Validated
@Data
public class ActionLogProperties {

    /**
     * Master switch: ActionLogService.create saves nothing while this is false, whatever logReads
     * and logWrites say.
     */
    private boolean enabled = true;
    private boolean logReads = true; // See ActionLogAccessMode
    private boolean logWrites = true; // See ActionLogAccessMode

    @NotNull
    private CleanupProperties cleanup = new CleanupProperties();

    @NotNull
    private PersistenceProperties persistence = new PersistenceProperties();


    @Data
    @Validated
    public static class CleanupProperties {

        private boolean enabled = true;

        @NotBlank
        private String cron = "0 0 3 ? * *"; // Every day at 3:00

        /**
         * A bare number in the configuration is read as days, so "30" means 30 days, while a value
         * with its own unit such as "12h" keeps that unit.
         */
        @NotNull
        @DurationUnit(ChronoUnit.DAYS)
        private Duration after = Duration.ofDays(61);

        /**
         * A bare number is read as milliseconds, so the default of two minutes equals 120000.
         */
        @NotNull
        @DurationUnit(ChronoUnit.MILLIS)
        private Duration stopAfter = Duration.ofMinutes(2);

        private long batchSize = 2500;

    }

    @Data
    @Validated
    public static class PersistenceProperties {

        private boolean lazy = true;

        /**
         * Bare numbers here and in lazyRate are milliseconds, so the ten-second defaults equal
         * 10000.
         */
        @NotNull
        @DurationUnit(ChronoUnit.MILLIS)
        private Duration lazyInitialDelay = Duration.ofSeconds(10);

        @NotNull
        @DurationUnit(ChronoUnit.MILLIS)
        private Duration lazyRate = Duration.ofSeconds(10);

    }

}
