/*
 * Collects the labels for a search into one list, keyed by name in a TreeMap, so each name appears
 * once and the result comes back in ascending name order. Stored labels for the tenant are added
 * first, then stored labels for the configuration groups, each after a read permission check, and
 * a group label replaces a tenant label with the same name. Names derived from the distinct
 * contexts of matching configurations are added last, as bare labels, only where no stored label
 * has that name.
 */
package com.melvotia.server.base.application.label;

import com.melvotia.server.base.domain.ConfigurationRepository;
import com.melvotia.server.base.domain.configurationassembly.ConfigurationAssemblyType;
import com.melvotia.server.base.domain.configurationgroup.ConfigurationGroupId;
import com.melvotia.server.base.domain.label.Label;
import com.melvotia.server.base.domain.label.LabelBaseRepository;
import com.melvotia.server.base.domain.label.LabelMapBuilder;
import com.melvotia.server.base.domain.security.AccessMode;
import com.melvotia.server.base.domain.security.FastPermissionService;
import com.melvotia.server.base.domain.tenant.TenantId;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import lombok.AllArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor
public class LabelBaseApplicationService {

    private final FastPermissionService fastPermissionService;
    private final LabelBaseRepository labelBaseRepository;
    private final ConfigurationRepository configurationRepository;

    public List<Label> searchLabels(TenantId tenantId, List<ConfigurationGroupId> configurationGroupIds, List<ConfigurationAssemblyType> configurationAssemblyTypes) {


        Map<String, Label> labelMap = new TreeMap<>();

        //Checks if a tenant is consulted in the search parameters
        if (tenantId != null) {
            fastPermissionService.checkPermission(AccessMode.READ, tenantId);

            var labels = labelBaseRepository.searchLabel(tenantId);
            labels.forEach(l -> labelMap.put(l.getName(), l));
        }

        //If configuration groups are given then check permission and add labels for this
        if (CollectionUtils.isNotEmpty(configurationGroupIds)) {
            // The check runs for every group id before the single repository query for all groups.
            configurationGroupIds.forEach(cgId ->
                    fastPermissionService.checkPermission(AccessMode.READ, cgId)
            );
            var labels = labelBaseRepository.searchLabel(configurationGroupIds);
            labels.forEach(l -> labelMap.put(l.getName(), l));

        }

        //Get distinct contexts and add labels derived from them that are not yet present
        var contexts = configurationRepository.getDistinctContexts(tenantId, configurationGroupIds, configurationAssemblyTypes);

        // For example, if a tenant label "urgent" exists and a context also yields "urgent",
        // putIfAbsent keeps the stored label; distinct() stops repeated names from building extra
        // Label objects.
        contexts.stream()
                .flatMap(c -> LabelMapBuilder.createLabelListFromContext(c).stream())
                .distinct()
                .forEach(c -> {
                    Label value = new Label();
                    value.setName(c);
                    labelMap.putIfAbsent(c, value);
                });


        // The values are copied in the map's name order.
        return new LinkedList<>(labelMap.values());

    }


}
