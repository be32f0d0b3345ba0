/*
 * Maps an OpenAPI specification, fetched through OpenApiClient, to datasets and their field lists.
 * Inventory fetches and normalizes the specification: inline JSON success-response schemas and
 * inline array-element objects become named component schemas, and missing operation ids are
 * generated. It then lists, once each, the schema names referenced by each path's first 2xx JSON
 * response. Extraction loads the normalized specification into the specification field on first
 * use and walks the named component schema recursively, flattening nested objects into
 * dot-separated field names and using a per-dataset set of visited references against cycles.
 * Normalization adds schemas to one mutable map shared by all paths, where the first registration
 * of a name is kept, and each dataset also carries the specification title, version and the
 * comma-joined paths that reference it.
 */
package almero.connector.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import almero.connector.commons.log.SimpleLogger;
import almero.connector.commons.log.TracingContext;
import almero.connector.commons.util.StringUtil;
import almero.connector.commons.zeepath.ZeePathProcessor;
import almero.connector.jdk.ConnectorBuilders;
import almero.connector.jdk.JDatasetCollect;
import almero.connector.jdk.PropertyValueMap;
import almero.connector.openapi.client.OpenApiClient;
import almero.connector.openapi.client.model.AllOf;
import almero.connector.openapi.client.model.Components;
import almero.connector.openapi.client.model.Endpoint;
import almero.connector.openapi.client.model.ImmutableComponents;
import almero.connector.openapi.client.model.ImmutableEndpoint;
import almero.connector.openapi.client.model.ImmutableItem;
import almero.connector.openapi.client.model.ImmutableJsonAppResponse;
import almero.connector.openapi.client.model.ImmutablePath;
import almero.connector.openapi.client.model.ImmutableProperty;
import almero.connector.openapi.client.model.ImmutableResponse;
import almero.connector.openapi.client.model.ImmutableSchema;
import almero.connector.openapi.client.model.ImmutableSchemas;
import almero.connector.openapi.client.model.ImmutableSpecification;
import almero.connector.openapi.client.model.Item;
import almero.connector.openapi.client.model.JsonAppResponse;
import almero.connector.openapi.client.model.ObjectSchema;
import almero.connector.openapi.client.model.Path;
import almero.connector.openapi.client.model.Property;
import almero.connector.openapi.client.model.Response;
import almero.connector.openapi.client.model.Schema;
import almero.connector.openapi.client.model.Schemas;
import almero.connector.openapi.client.model.Specification;
import almero.connector.source.SourceField;
import almero.connector.source.SourceItem;
import almero.connector.source.SourcePath;
import almero.connector.source.ZeePath;

/**
 * Instances hold state: specification starts null, is filled by the first extraction that obtains
 * one and is reused by every later extraction, while inventory fetches and normalizes a fresh copy
 * each time without storing it.
 */
public class OpenApiConnector extends JDatasetCollect {

    /**
     * Suffix for the component schema created for an inline response schema, e.g. operation
     * listPets gives listPets_Response; getComponents builds the same name for allOf or oneOf
     * responses, so both places depend on this one constant.
     */
    private static final String RESPONSE_SUFFIX = "_Response";
    private static final SimpleLogger log = SimpleLogger.of(OpenApiConnector.class);
    @NotNull
    private final String connectionCode;
    @NotNull
    private final OpenApiClient client;
    /**
     * Normalized specification cached for extraction; it stays null while the client yields no
     * specification, so each extraction retries the fetch until one arrives.
     */
    @Nullable
    private Specification specification;

    public OpenApiConnector(@NotNull String connectionCode, @NotNull OpenApiClient client) {
        this.connectionCode = connectionCode;
        this.client = client;
    }

    /**
     * Fetches the specification, normalizes it so inline response schemas become named components,
     * and turns the referenced schema names into source paths. When the client returns no
     * specification the result is an empty iterator after an error log, and the success log then
     * reports a count of 0.
     */
    @Override
    public Iterator<SourcePath> doInventory() {
        TracingContext ctx = TracingContext.inventory(connectionCode);
        log.entry("openapi_inventory_start").context(ctx).info();
        List<SourcePath> sourceItems = client.getSpecification(ctx)
                .map(spec -> normalizeSpecification(ctx, spec))
                .map(specification -> extractComponents(ctx, specification))
                .orElseGet(() -> {
                    log.entry("openapi_inventory_no_specification").context(ctx).error();
                    return List.of();
                });
        log.entry("openapi_inventory_success").context(ctx).with("count", sourceItems.size()).info();
        return sourceItems.iterator();
    }

    /**
     * For each path, takes the references found by getComponents, drops empty ones, cuts each to
     * its last segment and wraps it in an ItemRef. distinct keeps the first occurrence by ItemRef
     * equality, so two paths both answering with #/components/schemas/Pet yield a single Pet
     * entry, in the order the paths map is iterated.
     */
    private List<SourcePath> extractComponents(TracingContext ctx, Specification specification) {
        return specification.getPaths()
                .values()
                .stream()
                .peek(openapiPath -> log.entry("openapi_inventory_parse_path").context(ctx).with("path", openapiPath).debug())
                .flatMap(openapiPath -> getComponents(ctx, openapiPath)
                        .stream()
                        .filter(StringUtil::nonEmpty)
                        .map(this::getReferenceName)
                        .map(component -> ItemRef.builder().name(component).build()))
                .distinct()
                .peek(item -> log.entry("openapi_inventory_item_found").context(ctx).with("name", item.getName()).info())
                .map(ItemRef::toSourcePath)
                .collect(Collectors.toList());
    }

    /**
     * Delegates to ZeePathProcessor, which is given ItemRef.of as parser and extractDataset as
     * processor, with an empty list supplied as the default result.
     */
    @Override
    public Iterable<SourceItem> doExtractItems(ZeePath path) {
        TracingContext ctx = TracingContext.extractItem(connectionCode, path);
        return ZeePathProcessor.<List<SourceItem>, ItemRef>builder("openapi_extract_item")
                .parser(ItemRef::of)
                .processor(this::extractDataset)
                .defaultResult(Collections::emptyList)
                .build()
                .process(ctx, path);
    }

    /**
     * Collects raw reference strings, not yet cut to names, for one path's first 2xx response with
     * JSON content. A referenced schema gives its reference, an array gives its items' reference,
     * and an unreferenced allOf or oneOf schema gives the synthetic name operationId_Response.
     * Property references of the response schema are added on top. A null path, no success
     * response or no JSON content gives an empty list. Inventory and endpoint metadata both call
     * this, so a change here alters both.
     */
    private List<String> getComponents(TracingContext ctx, Path openapiPath) {
        return Optional.ofNullable(openapiPath)
                .map(Path::getEndpoint)
                .map(Endpoint::getResponses)
                .flatMap(responses -> getSuccessResponse(ctx, responses, openapiPath.getEndpoint().getOperationId()))
                .map(Response::getContent)
                .flatMap(content -> getJsonAppResponse(ctx, content, openapiPath.getEndpoint().getOperationId()))
                .map(JsonAppResponse::getSchema)
                .map(schema -> {
                    List<String> components = new ArrayList<>();
                    if (StringUtil.nonEmpty(schema.getReference())) {
                        components.add(schema.getReference());
                    } else if ("array".equals(schema.getType())) {
                        if (schema.getItems() == null) {
                            log.entry("openapi_no_items_for_array").context(ctx).with("schema", schema).debug();
                        } else if (schema.getItems().getReference() == null || schema.getItems().getReference().isEmpty()) {
                            log.entry("openapi_no_reference_for_array_items").context(ctx).with("schema", schema).debug();
                        } else {
                            components.add(schema.getItems().getReference());
                        }
                    } else if (schema.getAllOf() != null || schema.getOneOf() != null) {
                        // Matches the name normalizeInlineSchema registers in the component map,
                        // e.g. createOrder_Response for operation createOrder.
                        components.add(openapiPath.getEndpoint().getOperationId() + RESPONSE_SUFFIX);
                    }
                    // Direct property references also become datasets: a response schema whose
                    // owner property points to #/components/schemas/User adds that reference next
                    // to the schema's own entry.
                    if (schema.getProperties() != null && !schema.getProperties().isEmpty()) {
                        schema.getProperties().values().forEach(property -> {
                            if (StringUtil.nonEmpty(property.getReference())) {
                                components.add(property.getReference());
                            }
                        });
                    }
                    return components;
                })
                .orElse(List.of());
    }

    /**
     * Returns the first entry whose status key starts with 2, so 200, 201 and 2XX all qualify;
     * when several exist, the winner follows the map's iteration order. A miss is logged at debug
     * level, which also happens for every non-2xx status that normalizeResponse passes in.
     */
    @NotNull
    private Optional<Response> getSuccessResponse(
            TracingContext ctx,
            Map<String, Response> responsesMap,
            String operationId) {
        Optional<Response> successResponse = responsesMap.entrySet()
                .stream()
                .filter(entry -> entry.getKey().startsWith("2"))
                .findFirst()
                .map(Map.Entry::getValue);
        if (successResponse.isEmpty()) {
            log.entry("openapi_no_success_response").context(ctx).with("operation_id", operationId).debug();
        }
        return successResponse;
    }

    /**
     * Prefix match, so application/json; charset=utf-8 qualifies while application/vnd.api+json
     * does not; the first match in the map's iteration order is used and a miss is logged at debug
     * level.
     */
    @NotNull
    private Optional<JsonAppResponse> getJsonAppResponse(
            TracingContext ctx,
            Map<String, JsonAppResponse> jsonAppResponseMap,
            String operationId) {
        Optional<JsonAppResponse> jsonAppResponse = jsonAppResponseMap.entrySet()
                .stream()
                .filter(entry -> entry.getKey().startsWith("application/json"))
                .findFirst()
                .map(Map.Entry::getValue);
        if (jsonAppResponse.isEmpty()) {
            log.entry("openapi_no_json_response").context(ctx).with("operation_id", operationId).debug();
        }
        return jsonAppResponse;
    }

    /**
     * Loads the specification lazily: Optional.map runs its lambda at once when a value is
     * present, so the assignment inside it fills the cache even though the returned Optional is
     * discarded. If the client yields nothing, the field stays null and an empty list is returned.
     */
    private List<SourceItem> extractDataset(TracingContext ctx, ItemRef itemRef) {
        if (specification == null) {
            client.getSpecification(ctx).map(spec -> {
                specification = normalizeSpecification(ctx, spec);
                return specification;
            });
        }
        return specification != null ? extractDataset(ctx, itemRef, specification) : List.of();
    }

    /**
     * Builds one dataset named after the item. The walk starts with the item name as both
     * reference and dataset name and with fromEndpoint true, so top-level fields keep bare names,
     * and it uses a fresh visited set per dataset. Fields are sorted case-insensitively before
     * getSourceFields numbers them, so native indexes follow sorted order, not the specification's
     * order.
     */
    private List<SourceItem> extractDataset(TracingContext ctx, ItemRef itemRef, @NotNull Specification specification) {
        return List.of(ConnectorBuilders.sourceDataset(itemRef.getName())
                .nativePath(itemRef.toZeePath())
                .fields(getSourceFields(getFieldsFromReference(ctx, specification, itemRef.getName(), itemRef.getName(), true, new HashSet<>()).stream()
                        .sorted(Comparator.comparing(Field::getName, String.CASE_INSENSITIVE_ORDER))
                        .collect(Collectors.toList())))
                .technicalMetadata(PropertyValueMap.create()
                        .put(OpenApiMetadata.SWAGGER_NAME, specification.getInfo().getTitle())
                        .put(OpenApiMetadata.SPECIFICATION_VERSION, specification.getInfo().getVersion())
                        .put(OpenApiMetadata.ENDPOINTS, getEndpointsUsingComponent(ctx, itemRef, specification)))
                .description(specification.getComponents().getSchemas().get(itemRef.getName()).getDescription())
                .build());
    }

    /**
     * Lists the path keys whose response references this item, joined with a comma and a space,
     * e.g. /pets, /pets/{petId}; getComponents is recomputed for every path on each call.
     */
    private String getEndpointsUsingComponent(TracingContext ctx, ItemRef itemRef, Specification specification) {
        return specification.getPaths().entrySet()
                .stream()
                .filter(entry -> getComponents(ctx, entry.getValue())
                        .stream()
                        .filter(StringUtil::nonEmpty)
                        .map(this::getReferenceName)
                        .anyMatch(itemRef.getName()::equals))
                .map(Map.Entry::getKey)
                .distinct()
                .collect(Collectors.joining(", "));
    }

    /**
     * Flattens one component schema into fields, allOf parts first and then each property,
     * recursing into referenced schemas with fromEndpoint false so nested names gain the parent
     * field as a prefix. Example: Order has pet referencing Pet; the top call yields pet as a
     * struct, and the nested call with datasetName pet turns Pet's name property into pet.name.
     */
    private List<Field> getFieldsFromReference(
            TracingContext ctx,
            Specification specification,
            String referenceName,
            String datasetName,
            boolean fromEndpoint,
            @NotNull Set<String> referenceNames) {
        // referenceNames is shared by the whole walk of one dataset and entries are never removed.
        // Besides breaking cycles such as A to B to A, this means a schema reached a second time
        // through another property gets its struct field but no child fields.
        if (referenceNames.contains(referenceName)) {
            log.entry("openapi_recursive_model").context(ctx).with("reference", referenceName).with("origin", datasetName).warn();
            return Collections.emptyList();
        }
        // Marking the name before recursing is what stops a self-referencing schema from being
        // entered again below.
        referenceNames.add(referenceName);
        log.entry("openapi_fetch_reference_model").context(ctx).with("reference", referenceName).with("origin", datasetName).debug();
        // A reference with no matching component gives null here; the allOf list and the property
        // map then both default to empty, so the call returns no fields.
        Schemas schemas = specification.getComponents().getSchemas().get(referenceName);
        List<AllOf> allOfList = Optional.ofNullable(schemas)
                .map(Schemas::getAllOf)
                .orElse(Collections.emptyList());

        // This prefixed name only feeds manageAllOf, while property fields below are prefixed with
        // datasetName alone; for datasetName pet and reference Pet it is pet.Pet.
        final String finalDatasetName;
        if (fromEndpoint) {
            finalDatasetName = referenceName;
        } else {
            finalDatasetName = datasetName + "." + referenceName;
        }
        // allOf fields are added first, but their position does not survive the case-insensitive
        // sort in extractDataset.
        List<Field> fields = new ArrayList<>(
                manageAllOf(ctx, specification, allOfList, referenceName, finalDatasetName, fromEndpoint, referenceNames));
        Map<String, Property> propertyMap = Optional.ofNullable(schemas)
                .map(ObjectSchema::getProperties)
                .orElse(new HashMap<>());
        propertyMap.forEach((fieldName, property) -> {
            final String finalFieldName;
            if (fromEndpoint) {
                finalFieldName = fieldName;
            } else {
                finalFieldName = datasetName + "." + fieldName;
            }
            // An allOf property is expanded through manageAllOf with the field name as dataset
            // name, and the plain-field branch at the end is skipped for it, so it gets no field
            // of its own unless it also carries a reference.
            if (property.getAllOf() != null) {
                log.entry("openapi_property_all_of").context(ctx).with("reference", referenceName).with("field", fieldName).debug();
                fields.addAll(
                        manageAllOf(ctx, specification, property.getAllOf(), referenceName, finalFieldName, fromEndpoint, referenceNames));
            }
            // Arrays record their element type in the field type. Items referencing Tag give
            // array<Tag> and later Tag's fields under this field's name; items of type string give
            // array<string>; items that are arrays of integer give array<array<integer>>; allOf or
            // inline-property items give array<struct> plus flattened children; anything else
            // gives array<unknown>.
            if ("array".equals(property.getType()) && property.getItems() != null) {
                boolean hasReference = StringUtil.nonEmpty(property.getItems().getReference());
                final String arrayInnerType;
                if (hasReference) {
                    arrayInnerType = getReferenceName(property.getItems().getReference());
                } else if (StringUtil.nonEmpty(property.getItems().getType()) && property.getItems().getItems() == null) {
                    arrayInnerType = property.getItems().getType();
                } else if (property.getItems().getAllOf() != null) {
                    arrayInnerType = "struct";
                    fields.addAll(extractFieldsFromAllOfInArrayItems(
                            ctx, specification, property.getItems().getAllOf(), finalFieldName, referenceNames));
                } else if (property.getItems().getProperties() != null && !property.getItems().getProperties().isEmpty()) {
                    arrayInnerType = "struct";
                    fields.addAll(
                            extractFieldsFromItemProperties(
                                    ctx, specification, property.getItems().getProperties(), finalFieldName, referenceNames));
                } else if (property.getItems().getItems() != null) {
                    Item nestedItems = property.getItems().getItems();
                    String nestedType = "array";
                    if (StringUtil.nonEmpty(nestedItems.getReference())) {
                        nestedType += "<" + getReferenceName(nestedItems.getReference()) + ">";
                    } else if (StringUtil.nonEmpty(nestedItems.getType())) {
                        nestedType += "<" + nestedItems.getType() + ">";
                    } else {
                        nestedType += "<unknown>";
                    }
                    arrayInnerType = nestedType;
                } else {
                    arrayInnerType = "unknown";
                }
                fields.add(Field.builder()
                        .name(finalFieldName)
                        .nullable(property.getNullable())
                        .description(property.getDescription())
                        .type("array<" + arrayInnerType + ">")
                        .build());
                // Only a referenced element type still needs expanding; the struct branches above
                // already added their children.
                if (hasReference) {
                    fields.addAll(getFieldsFromReference(
                            ctx, specification, arrayInnerType, finalFieldName, false, referenceNames));
                }
            }
            // A referenced property becomes a struct field whose native type is the schema name,
            // followed by that schema's fields prefixed with this field's name; no nullable value
            // is set on this field.
            if (StringUtil.nonEmpty(property.getReference())) {
                fields.add(Field.builder()
                        .name(finalFieldName)
                        .type("struct")
                        .description(property.getDescription())
                        .nativeType(getReferenceName(property.getReference()))
                        .build());
                fields.addAll(getFieldsFromReference(
                        ctx, specification, getReferenceName(property.getReference()), finalFieldName, false, referenceNames));
            } else if (property.getAllOf() == null && !"array".equals(property.getType())) {
                fields.add(Field.builder()
                        .name(finalFieldName)
                        .type(property.getType())
                        .description(property.getDescription())
                        .nullable(property.getNullable())
                        .build());
            }
        });
        return fields;
    }

    /**
     * Turns a list of allOf parts into fields: a referenced part becomes a struct field and is
     * expanded recursively, while inline properties become plain fields typed as declared, without
     * further recursion. referenceName is only used in a log entry.
     */
    @NotNull
    private List<Field> manageAllOf(
            @NotNull TracingContext ctx,
            @NotNull Specification specification,
            @NotNull List<AllOf> allOfList,
            @NotNull String referenceName,
            @NotNull String finalDatasetName,
            boolean isFromEndpoint,
            @NotNull Set<String> referenceNames) {
        List<Field> fields = new ArrayList<>();
        allOfList.forEach(allOf -> {
            if (allOf.getReference() != null) {
                log.entry("openapi_allOf_reference_model").context(ctx)
                        .with("reference", getReferenceName(allOf.getReference())).with("finalDatasetName", finalDatasetName).debug();

                // From an endpoint, the part is named after its schema alone. Otherwise the schema
                // name is appended unless the last segment of finalDatasetName already equals it,
                // ignoring case: for pet.Pet, a part referencing Pet keeps pet.Pet while one
                // referencing Animal gives pet.Pet.Animal.
                final String finalName;
                if (isFromEndpoint) {
                    finalName = getReferenceName(allOf.getReference());
                } else if (!finalDatasetName.substring(finalDatasetName.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT)
                        .equals(getReferenceName(allOf.getReference()).toLowerCase(Locale.ROOT))) {
                    finalName = finalDatasetName + "." + getReferenceName(allOf.getReference());
                } else {
                    finalName = finalDatasetName;
                }
                // The description lookup uses finalName as a component key. It finds a schema when
                // finalName is a bare schema name, as in the endpoint case; a dotted name matches
                // only a component with that exact key, otherwise the description is null.
                Schemas schema = specification.getComponents().getSchemas().get(finalName);
                String description = schema != null ? schema.getDescription() : null;
                fields.add(Field.builder()
                        .name(finalName)
                        .type("struct")
                        .nativeType(getReferenceName(allOf.getReference()))
                        .description(description)
                        .build());
                // Recursion shares referenceNames, so a part already expanded elsewhere in this
                // dataset yields no children here.
                fields.addAll(getFieldsFromReference(
                        ctx, specification, getReferenceName(allOf.getReference()), finalName, false, referenceNames));
            }
            // Inline properties take name, type, description and nullable directly; a reference or
            // items on such a property is not followed here.
            if (allOf.getProperties() != null) {
                log.entry("openapi_all_of_properties_model").context(ctx).with("reference", referenceName)
                        .with("finalDatasetName", finalDatasetName).debug();
                allOf.getProperties().keySet().forEach(fieldName -> {
                    final String type = allOf.getProperties().get(fieldName).getType();
                    final String description = allOf.getProperties().get(fieldName).getDescription();
                    final String finalName;
                    if (isFromEndpoint) {
                        finalName = fieldName;
                    } else {
                        finalName = finalDatasetName + "." + fieldName;
                    }
                    fields.add(Field.builder()
                            .name(finalName)
                            .type(type)
                            .description(description)
                            .nullable(allOf.getProperties().get(fieldName).getNullable())
                            .build());
                });
            }

        });
        return fields;
    }

    /**
     * Flattens the element schema of an array whose items use allOf. For each part, the direct
     * properties of the referenced component and then the part's inline properties become fields
     * under parentName, e.g. tags.id and tags.label. The referenced part gets no struct field of
     * its own and is not added to referenceNames here, and its own allOf is not followed.
     */
    private List<Field> extractFieldsFromAllOfInArrayItems(
            TracingContext ctx,
            Specification specification,
            List<AllOf> allOfList,
            String parentName,
            Set<String> referenceNames) {
        List<Field> fields = new ArrayList<>();

        for (AllOf allOf : allOfList) {
            String allOfRef = allOf.getReference();
            if (allOfRef != null) {
                String schemaName = getReferenceName(allOfRef);

                // A missing components object, schema map or schema each resolves to an empty
                // property map instead of failing.
                Map<String, Property> schemaProps = Optional.ofNullable(specification.getComponents())
                        .map(Components::getSchemas)
                        .flatMap(schemasMap -> Optional.ofNullable(schemasMap.get(schemaName)))
                        .map(ObjectSchema::getProperties)
                        .orElse(Collections.emptyMap());

                for (Map.Entry<String, Property> entry : schemaProps.entrySet()) {
                    fields.addAll(extractSinglePropertyField(ctx, specification, entry.getKey(), entry.getValue(), parentName, referenceNames));
                }
            }

            Map<String, Property> inlineProps = allOf.getProperties();
            if (inlineProps != null && !inlineProps.isEmpty()) {
                for (Map.Entry<String, Property> entry : inlineProps.entrySet()) {
                    fields.addAll(extractSinglePropertyField(ctx, specification, entry.getKey(), entry.getValue(), parentName, referenceNames));
                }
            }
        }

        return fields;
    }

    /**
     * Builds the fields for one property, always prefixed with parentName. A reference gives a
     * struct field plus the referenced schema's fields, and an array with items gives array<type>,
     * expanding a referenced element type first. Anything else gives a plain field, while an array
     * without items adds nothing.
     */
    private List<Field> extractSinglePropertyField(
            TracingContext ctx,
            Specification specification,
            String propertyName,
            Property property,
            String parentName,
            Set<String> referenceNames) {
        List<Field> fields = new ArrayList<>();
        String finalFieldName = parentName + "." + propertyName;

        String propertyRef = property.getReference();
        if (propertyRef != null && !propertyRef.isEmpty()) {
            String refName = getReferenceName(propertyRef);
            fields.add(Field.builder()
                    .name(finalFieldName)
                    .type("struct")
                    .description(property.getDescription())
                    .nativeType(refName)
                    .build());
            fields.addAll(getFieldsFromReference(ctx, specification, refName, finalFieldName, false, referenceNames));
        } else if ("array".equals(property.getType())) {
            Item items = property.getItems();
            if (items != null) {
                String itemRef = items.getReference();
                String itemTypeStr = items.getType();
                // The element type falls back to unknown when items have neither a reference nor a
                // type, giving array<unknown>.
                String itemType = "unknown";

                if (StringUtil.nonEmpty(itemRef)) {
                    itemType = getReferenceName(itemRef);
                    fields.addAll(getFieldsFromReference(ctx, specification, itemType, finalFieldName, false, referenceNames));
                } else if (StringUtil.nonEmpty(itemTypeStr)) {
                    itemType = itemTypeStr;
                }

                fields.add(Field.builder()
                        .name(finalFieldName)
                        .nullable(property.getNullable())
                        .description(property.getDescription())
                        .type("array<" + itemType + ">")
                        .build());
            }
        } else {
            fields.add(Field.builder()
                    .name(finalFieldName)
                    .type(property.getType())
                    .description(property.getDescription())
                    .nullable(property.getNullable())
                    .build());
        }
        return fields;
    }

    /**
     * Applies the same per-property rules as extractSinglePropertyField to the inline properties
     * of array items, except that an array property without items falls through to the plain
     * branch and keeps type array.
     */
    private List<Field> extractFieldsFromItemProperties(
            TracingContext ctx,
            Specification specification,
            Map<String, Property> properties,
            String parentName,
            Set<String> referenceNames) {
        List<Field> fields = new ArrayList<>();
        properties.forEach((fieldName, property) -> {
            final String finalFieldName = parentName + "." + fieldName;
            if (property.getReference() != null && !property.getReference().isEmpty()) {
                fields.add(Field.builder()
                        .name(finalFieldName)
                        .type("struct")
                        .description(property.getDescription())
                        .nativeType(getReferenceName(property.getReference()))
                        .build());
                fields.addAll(
                        getFieldsFromReference(
                                ctx, specification, getReferenceName(property.getReference()), finalFieldName, false, referenceNames));
            } else if ("array".equals(property.getType()) && property.getItems() != null) {
                String itemType = "unknown";
                if (StringUtil.nonEmpty(property.getItems().getReference())) {
                    itemType = getReferenceName(property.getItems().getReference());
                    fields.addAll(
                            getFieldsFromReference(ctx, specification, itemType, finalFieldName, false, referenceNames));
                } else if (StringUtil.nonEmpty(property.getItems().getType())) {
                    itemType = property.getItems().getType();
                }
                fields.add(Field.builder()
                        .name(finalFieldName)
                        .nullable(property.getNullable())
                        .description(property.getDescription())
                        .type("array<" + itemType + ">")
                        .build());
            } else {
                fields.add(Field.builder()
                        .name(finalFieldName)
                        .type(property.getType())
                        .description(property.getDescription())
                        .nullable(property.getNullable())
                        .build());
            }
        });
        return fields;
    }

    /**
     * Keeps the text after the last slash, e.g. #/components/schemas/Pet gives Pet. Text with no
     * slash is returned whole because lastIndexOf yields -1, and the reference must not be null.
     */
    private String getReferenceName(String reference) {
        return reference.substring(reference.lastIndexOf('/') + 1);
    }

    /**
     * Converts fields to SourceField in list order. The AtomicInteger is a counter the lambda can
     * advance, so indexes run 0, 1, 2 over the non-null fields after sorting. nullable is true
     * only for the exact string true, and multivalued is derived from whether the native type text
     * contains array.
     */
    private List<SourceField> getSourceFields(List<Field> fields) {
        final AtomicInteger index = new AtomicInteger();
        return fields.stream()
                .filter(Objects::nonNull)
                .map(field -> ConnectorBuilders.sourceField(field.getName())
                        .key(field.getName())
                        .nativeIndex(index.getAndIncrement())
                        .nativeType(field.getNativeType())
                        .dataType(field.getType())
                        .multivalued(field.getNativeType().contains("array"))
                        .nullable("true".equals(field.getNullable()))
                        .description(field.getDescription())
                        .build())
                .collect(Collectors.toList());
    }

    @Override
    public void close() {
        client.close();
    }

    /**
     * Returns a rebuilt specification whose schema map includes the components synthesized for
     * inline responses and array items, and whose paths point at them; a null input gives null.
     */
    private Specification normalizeSpecification(TracingContext ctx, Specification spec) {
        if (spec == null) return null;

        // Mutable copy of the component schemas. Normalizing each path writes new schemas into it,
        // so it has to be filled before the paths are processed.
        Map<String, Schemas> newSchemas = new HashMap<>();
        if (spec.getComponents() != null && spec.getComponents().getSchemas() != null) {
            newSchemas.putAll(spec.getComponents().getSchemas());
        }

        Map<String, Path> newPaths = Optional.ofNullable(spec.getPaths()).orElseGet(Collections::emptyMap).entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        // 'spec' is passed so that references inside the response
                        // can be resolved against its component schemas
                        entry -> normalizePathWithComponents(ctx, entry.getKey(), entry.getValue(), newSchemas, spec)));

        // Components are built only after the path stream has finished, so every schema registered
        // during path normalization is included; the rebuilt components carry only the schema map.
        Components newComponents = ImmutableComponents.builder()
                .schemas(newSchemas)
                .build();

        return ImmutableSpecification.builder()
                .version(spec.getVersion())
                .info(spec.getInfo())
                .addAllServers(spec.getServers())
                .paths(newPaths)
                .components(newComponents)
                .build();
    }

    /**
     * A path without an endpoint becomes an empty path. Otherwise the endpoint is rebuilt from its
     * description, an operation id (generated when missing) and the normalized responses.
     */
    private Path normalizePathWithComponents(
            TracingContext ctx, String pathKey, Path pathValue, Map<String, Schemas> newSchemas, Specification spec) {
        return Optional.ofNullable(pathValue)
                .filter(p -> p.getEndpoint() != null)
                .map(p -> {
                    Endpoint ep = p.getEndpoint();
                    String operationId = ep.getOperationId();
                    // Synthesized component names are built from the operation id, so one is
                    // needed here; e.g. /pets/{petId}/tags gives petsPetIdTags and thus
                    // petsPetIdTags_Response.
                    if (operationId == null || operationId.isEmpty()) {
                        operationId = generateOperationIdFromPath(pathKey);
                        log.entry("openapi_missing_operation_id").context(ctx)
                                .with("path", pathKey).with("generated_operation_id", operationId).debug();
                    }

                    Map<String, Response> normalizedResponses = normalizeResponses(ctx, ep, operationId, newSchemas, spec);

                    return ImmutablePath.builder()
                            .endpoint(ImmutableEndpoint.builder()
                                    .endpointDescription(ep.getEndpointDescription())
                                    .operationId(operationId)
                                    .responses(normalizedResponses)
                                    .build())
                            .build();
                })
                .orElseGet(() -> ImmutablePath.builder().build());
    }

    /**
     * Every status is passed through normalizeResponse; non-2xx entries come back unchanged
     * because its success check fails for them.
     */
    private Map<String, Response> normalizeResponses(
            TracingContext ctx, Endpoint ep, String operationId, Map<String, Schemas> newSchemas, Specification spec) {
        return Optional.ofNullable(ep.getResponses()).orElseGet(Collections::emptyMap).entrySet().stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        entry -> normalizeResponse(ctx, operationId, entry.getKey(), entry.getValue(), newSchemas, spec)));
    }

    /**
     * Wraps the one entry in a singleton map to reuse getSuccessResponse's status test and then
     * looks for JSON content. If any step finds nothing, or the schema needs no rewrite, the
     * original response is returned as it is.
     */
    private Response normalizeResponse(
            TracingContext ctx, String operationId, String status, Response resp, Map<String, Schemas> newSchemas, Specification spec) {
        return Optional.ofNullable(resp)
                .flatMap(response -> getSuccessResponse(ctx, Collections.singletonMap(status, response), operationId)
                        .flatMap(successResp -> Optional.ofNullable(successResp.getContent())
                                .flatMap(content -> getJsonAppResponse(ctx, content, operationId)
                                        .flatMap(jsonApp -> normalizeInlineSchema(jsonApp, successResp, operationId, content, newSchemas, spec)))))
                .orElse(resp);
    }

    /**
     * Rewrites an inline JSON response schema into a named component. Only schemas without a
     * reference, or with allOf or oneOf, are processed, and a schema that normalizes to nothing
     * yields empty so the caller keeps the original. Example: operation listPets with inline
     * properties id and name registers listPets_Response holding them and the response
     * description, and the schema becomes a reference to #/components/schemas/listPets_Response.
     */
    private Optional<Response> normalizeInlineSchema(
            JsonAppResponse jsonApp,
            Response successResp,
            String operationId,
            Map<String, JsonAppResponse> content,
            Map<String, Schemas> newSchemas,
            Specification spec) {

        return Optional.ofNullable(jsonApp.getSchema())
                .filter(
                        schema -> schema.getReference() == null || schema.getReference().isEmpty() ||
                                schema.getAllOf() != null || schema.getOneOf() != null)
                .flatMap(schema -> {
                    Schema normalizedSchema = normalizeSchemaRecursively(
                            schema, newSchemas, spec, operationId, successResp.getDescription(), new AtomicInteger(0));

                    if (isEmptySchema(normalizedSchema)) {
                        return Optional.empty();
                    }

                    // An array whose items already point to a component, including one just
                    // created by normalizeItemRecursively, stays the response schema, because
                    // getComponents reads the items' reference directly.
                    boolean isArrayWithRefItems = "array".equals(normalizedSchema.getType()) &&
                            normalizedSchema.getItems() != null &&
                            normalizedSchema.getItems().getReference() != null &&
                            !normalizedSchema.getItems().getReference().isEmpty();

                    if (!isArrayWithRefItems && (normalizedSchema.getReference() == null || normalizedSchema.getReference().isEmpty())) {
                        String compName = (operationId != null ? operationId : UUID.randomUUID().toString()) + RESPONSE_SUFFIX;

                        ImmutableSchemas.Builder schemasBuilder = ImmutableSchemas.builder();
                        if (normalizedSchema.getType() != null) schemasBuilder.type(normalizedSchema.getType());
                        schemasBuilder.description(successResp.getDescription());

                        if (normalizedSchema.getProperties() != null && !normalizedSchema.getProperties().isEmpty()) {
                            schemasBuilder.properties(normalizedSchema.getProperties());
                        }

                        // The first registration wins: when two paths share an operation id, the
                        // later one reuses the existing component instead of replacing it.
                        if (!newSchemas.containsKey(compName)) {
                            newSchemas.put(compName, schemasBuilder.build());
                        }

                        // The replacement keeps the properties next to the reference, and
                        // getComponents reads these properties for references of their own.
                        normalizedSchema = ImmutableSchema.builder()
                                .reference("#/components/schemas/" + compName)
                                .properties(normalizedSchema.getProperties())
                                .build();
                    }

                    JsonAppResponse newJsonApp = ImmutableJsonAppResponse.builder().schema(normalizedSchema).build();
                    // The update goes into a copy of the content map, so the input specification's
                    // map is left as it was. The JSON entry found earlier is replaced under its
                    // own key, with application/json as the fallback key.
                    Map<String, JsonAppResponse> newContent = new HashMap<>(content);

                    String contentType = content.keySet().stream()
                            .filter(key -> key.startsWith("application/json"))
                            .findFirst()
                            .orElse("application/json");

                    newContent.put(contentType, newJsonApp);

                    // The new response holds only the description and the updated content.
                    return Optional.of(ImmutableResponse.builder()
                            .description(successResp.getDescription())
                            .content(newContent)
                            .build());
                });
    }

    /**
     * Flattens an inline schema; a referenced schema is returned unchanged. allOf parts are merged
     * from each referenced schema's direct properties, looked up in the working map first and then
     * in the specification, plus each part's inline properties, with later keys overwriting
     * earlier ones. oneOf is merged by mergeOneOfSchemas, and array items are normalized. The
     * result carries no allOf or oneOf.
     */
    private Schema normalizeSchemaRecursively(
            Schema schema,
            Map<String, Schemas> newSchemas,
            Specification spec,
            String operationId,
            String description,
            AtomicInteger counter) {
        String schemaRef = schema.getReference();
        if (schemaRef != null && !schemaRef.isEmpty()) {
            return schema;
        }

        Map<String, Property> normalizedProperties = null;
        List<AllOf> allOfList = schema.getAllOf();
        List<AllOf> oneOfList = schema.getOneOf();
        if (allOfList != null) {
            normalizedProperties = new HashMap<>();
            for (AllOf allOf : allOfList) {
                String allOfRef = allOf.getReference();
                if (allOfRef != null) {
                    String schemaName = getReferenceName(allOfRef);
                    Schemas refSchema = null;
                    if (newSchemas.containsKey(schemaName)) {
                        refSchema = newSchemas.get(schemaName);
                    }
                    if (refSchema == null && spec != null) {
                        Components specComponents = spec.getComponents();
                        Map<String, Schemas> specSchemasMap = specComponents != null ? specComponents.getSchemas() : null;
                        if (specSchemasMap != null) {
                            refSchema = specSchemasMap.get(schemaName);
                        }
                    }
                    Map<String, Property> refProps = refSchema != null ? refSchema.getProperties() : null;
                    if (refProps != null) {
                        for (Map.Entry<String, Property> entry : refProps.entrySet()) {
                            normalizedProperties.put(
                                    entry.getKey(), normalizePropertyRecursively(entry.getValue(), newSchemas, operationId, counter));
                        }
                    }
                }
                Map<String, Property> inlineProps = allOf.getProperties();
                if (inlineProps != null && !inlineProps.isEmpty()) {
                    for (Map.Entry<String, Property> entry : inlineProps.entrySet()) {
                        normalizedProperties.put(
                                entry.getKey(), normalizePropertyRecursively(entry.getValue(), newSchemas, operationId, counter));
                    }
                }
            }
        } else if (oneOfList != null) {
            log.entry("openapi_one_of_merge").with("operation_id", operationId).with("variant_count", oneOfList.size()).debug();
            normalizedProperties = mergeOneOfSchemas(oneOfList, newSchemas, spec, operationId, counter);
        }

        // Direct properties are used only when neither allOf nor oneOf is present, because those
        // branches always leave a non-null map, even an empty one.
        Map<String, Property> directProps = schema.getProperties();
        if (normalizedProperties == null && directProps != null && !directProps.isEmpty()) {
            normalizedProperties = new HashMap<>();
            for (Map.Entry<String, Property> entry : directProps.entrySet()) {
                normalizedProperties.put(entry.getKey(), normalizePropertyRecursively(entry.getValue(), newSchemas, operationId, counter));
            }
        }

        Item schemaItems = schema.getItems();
        Item normalizedItems = null;

        if ("array".equals(schema.getType()) && schemaItems != null) {
            normalizedItems = normalizeItemRecursively(schemaItems, newSchemas, operationId, counter);
        }

        ImmutableSchema.Builder builder = ImmutableSchema.builder();
        if (schemaRef != null) builder.reference(schemaRef);
        // A oneOf schema without a type becomes object, since its variants were merged into one
        // property set; otherwise the declared type, possibly null, is kept.
        String resolvedType = schema.getType() == null && oneOfList != null ? "object" : schema.getType();
        builder.type(resolvedType);
        if (normalizedProperties != null) builder.properties(normalizedProperties);
        if (normalizedItems != null) builder.items(normalizedItems);
        return builder.build();
    }

    // Merges all oneOf variants into a single property set (union of all fields).
    // Fields present in every variant keep their nullability; fields absent from at least one variant are marked nullable = true.
    private Map<String, Property> mergeOneOfSchemas(
            List<AllOf> oneOfList, Map<String, Schemas> newSchemas, Specification spec, String operationId, AtomicInteger counter) {
        List<Map<String, Property>> variantPropertyMaps = new ArrayList<>();
        List<String> variantNames = new ArrayList<>();

        // Each variant's properties are gathered from the referenced schema, then one level of
        // that schema's allOf parts, then the variant's inline properties, with later sources
        // overwriting earlier keys. Variants that end up with no properties are not recorded, so
        // they make no field nullable.
        for (AllOf oneOf : oneOfList) {
            Map<String, Property> variantProps = new LinkedHashMap<>();
            String oneOfRef = oneOf.getReference();
            if (oneOfRef != null) {
                String schemaName = getReferenceName(oneOfRef);
                variantNames.add(schemaName);
                Schemas refSchema = null;
                if (newSchemas.containsKey(schemaName)) {
                    refSchema = newSchemas.get(schemaName);
                }
                if (refSchema == null && spec != null) {
                    Components specComponents = spec.getComponents();
                    Map<String, Schemas> specSchemasMap = specComponents != null ? specComponents.getSchemas() : null;
                    if (specSchemasMap != null) {
                        refSchema = specSchemasMap.get(schemaName);
                    }
                }
                if (refSchema != null) {
                    Map<String, Property> refProps = refSchema.getProperties();
                    if (refProps != null) {
                        variantProps.putAll(refProps);
                    }
                    // Follow nested "allOf" inside the referenced schema
                    // (e.g. TestEmailOutcome: allOf: [$ref: TestOutcome, inline props])
                    List<AllOf> refAllOf = refSchema.getAllOf();
                    if (refAllOf != null) {
                        for (AllOf nestedAllOf : refAllOf) {
                            String nestedRef = nestedAllOf.getReference();
                            if (nestedRef != null) {
                                String nestedName = getReferenceName(nestedRef);
                                Schemas nestedSchema = null;
                                if (newSchemas.containsKey(nestedName)) {
                                    nestedSchema = newSchemas.get(nestedName);
                                }
                                if (nestedSchema == null && spec != null) {
                                    Components nestedSpecComponents = spec.getComponents();
                                    Map<String, Schemas> nestedSpecSchemasMap = nestedSpecComponents != null
                                            ? nestedSpecComponents.getSchemas()
                                            : null;
                                    if (nestedSpecSchemasMap != null) {
                                        nestedSchema = nestedSpecSchemasMap.get(nestedName);
                                    }
                                }
                                if (nestedSchema != null) {
                                    Map<String, Property> nestedProps = nestedSchema.getProperties();
                                    if (nestedProps != null) {
                                        variantProps.putAll(nestedProps);
                                    }
                                }
                            }
                            Map<String, Property> nestedInlineProps = nestedAllOf.getProperties();
                            if (nestedInlineProps != null) {
                                variantProps.putAll(nestedInlineProps);
                            }
                        }
                    }
                }
            }
            Map<String, Property> inlineProps = oneOf.getProperties();
            if (inlineProps != null && !inlineProps.isEmpty()) {
                // variantNames only feeds the log. An inline label such as inline_1 is added only
                // when the reference branch did not already name this variant, judged by comparing
                // the two list sizes.
                if (variantNames.size() <= variantPropertyMaps.size()) {
                    variantNames.add("inline_" + variantPropertyMaps.size());
                }
                variantProps.putAll(inlineProps);
            }
            if (!variantProps.isEmpty()) {
                variantPropertyMaps.add(variantProps);
            }
        }

        log.entry("openapi_one_of_variants_resolved").with("operation_id", operationId)
                .with("variants", String.join(", ", variantNames)).debug();

        // No variant produced any properties, so the oneOf schema normalizes to an empty map.
        if (variantPropertyMaps.isEmpty()) {
            return new LinkedHashMap<>();
        }

        // universalKeys becomes the intersection and allKeys the union of the variants' keys, both
        // in first-seen order. Variants A with id and name and B with id and code give universal
        // {id} and all {id, name, code}.
        Set<String> universalKeys = new LinkedHashSet<>(variantPropertyMaps.get(0).keySet());
        Set<String> allKeys = new LinkedHashSet<>(variantPropertyMaps.get(0).keySet());
        for (int i = 1; i < variantPropertyMaps.size(); i++) {
            universalKeys.retainAll(variantPropertyMaps.get(i).keySet());
            allKeys.addAll(variantPropertyMaps.get(i).keySet());
        }

        Map<String, Property> merged = new LinkedHashMap<>();
        Map<String, Property> representative = new LinkedHashMap<>();
        // For each key, the first variant that defines it supplies the property, so a later
        // variant's type or description for the same key is not used.
        for (Map<String, Property> variantProps : variantPropertyMaps) {
            for (Map.Entry<String, Property> entry : variantProps.entrySet()) {
                representative.putIfAbsent(entry.getKey(), entry.getValue());
            }
        }

        for (String key : allKeys) {
            Property prop = representative.get(key);
            boolean isPartial = !universalKeys.contains(key);
            Property normalizedProp = normalizePropertyRecursively(prop, newSchemas, operationId, counter);
            // Keys missing from some variant are forced to nullable true, so in the example name
            // and code become nullable while id keeps whatever its first definition declared.
            if (isPartial && !"true".equals(normalizedProp.getNullable())) {
                normalizedProp = ImmutableProperty.builder()
                        .from(normalizedProp)
                        .nullable("true")
                        .build();
                log.entry("openapi_one_of_field_nullable").with("operation_id", operationId).with("field", key).debug();
            }
            merged.put(key, normalizedProp);
        }

        return merged;
    }

    /**
     * A referenced property is returned unchanged. Otherwise a copy is built holding only type,
     * format, nullable, description, allOf and, for arrays, normalized items, so inline array
     * element objects are turned into components.
     */
    private Property normalizePropertyRecursively(
            Property property, Map<String, Schemas> newSchemas, String operationId, AtomicInteger counter) {
        String propRef = property.getReference();
        if (propRef != null && !propRef.isEmpty()) {
            return property;
        }
        ImmutableProperty.Builder builder = ImmutableProperty.builder();
        if (property.getType() != null) builder.type(property.getType());
        if (property.getFormat() != null) builder.format(property.getFormat());
        if (property.getNullable() != null) builder.nullable(property.getNullable());
        if (property.getDescription() != null) builder.description(property.getDescription());
        List<AllOf> propertyAllOf = property.getAllOf();
        if (propertyAllOf != null) builder.allOf(propertyAllOf);

        Item propertyItems = property.getItems();
        if ("array".equals(property.getType()) && propertyItems != null) {
            builder.items(normalizeItemRecursively(propertyItems, newSchemas, operationId, counter));
        }
        return builder.build();
    }

    /**
     * Referenced items are returned unchanged. Items with inline properties are registered as a
     * component named operationId_Item_N, where N comes from the counter shared across one
     * response schema and is incremented before use, so the first is listPets_Item_1. Nested array
     * items are rebuilt around their normalized inner items, and any other item is returned
     * unchanged.
     */
    private Item normalizeItemRecursively(Item item, Map<String, Schemas> newSchemas, String operationId, AtomicInteger counter) {
        String itemRef = item.getReference();
        if (itemRef != null && !itemRef.isEmpty()) {
            return item;
        }

        Map<String, Property> itemProps = item.getProperties();
        if (itemProps != null && !itemProps.isEmpty()) {
            String compName = (operationId != null ? operationId : UUID.randomUUID().toString()) + "_Item_" + counter.incrementAndGet();

            // The number is taken before the nested properties are normalized, so deeper inline
            // arrays receive higher numbers from the same counter.
            Map<String, Property> normalizedProps = new HashMap<>();
            for (Map.Entry<String, Property> entry : itemProps.entrySet()) {
                normalizedProps.put(
                        entry.getKey(), normalizePropertyRecursively(entry.getValue(), newSchemas, operationId, counter));
            }

            ImmutableSchemas.Builder schemasBuilder = ImmutableSchemas.builder()
                    .type(item.getType() != null ? item.getType() : "object")
                    .properties(normalizedProps);

            if (item.getDescription() != null) schemasBuilder.description(item.getDescription());

            // As with response components, the first registration of a name is kept.
            if (!newSchemas.containsKey(compName)) {
                newSchemas.put(compName, schemasBuilder.build());
            }

            // The replacement item holds only the reference; the original type and description now
            // live in the new component.
            return ImmutableItem.builder()
                    .reference("#/components/schemas/" + compName)
                    .build();
        }

        Item nestedItems = item.getItems();
        Item normalizedNestedItems = null;

        if ("array".equals(item.getType()) && nestedItems != null) {
            normalizedNestedItems = normalizeItemRecursively(nestedItems, newSchemas, operationId, counter);
        }

        // normalizeItemRecursively never returns null, so this rebuild happens whenever the item
        // is an array with nested items.
        if (normalizedNestedItems != null) {
            ImmutableItem.Builder builder = ImmutableItem.builder();
            if (item.getType() != null) builder.type(item.getType());
            List<AllOf> itemAllOf = item.getAllOf();
            if (itemAllOf != null) builder.allOf(itemAllOf);
            builder.items(normalizedNestedItems);
            if (item.getDescription() != null) builder.description(item.getDescription());
            return builder.build();
        }

        return item;
    }

    /**
     * True only when the schema has no reference, type, properties, allOf, oneOf or items;
     * normalizeInlineSchema then leaves such a response untouched.
     */
    private boolean isEmptySchema(Schema schema) {
        String ref = schema.getReference();
        Map<String, Property> props = schema.getProperties();
        return (ref == null || ref.isEmpty()) && schema.getType() == null && (props == null || props.isEmpty()) && schema.getAllOf() == null &&
                schema.getOneOf() == null && schema.getItems() == null;
    }

    /**
     * Builds a camelCase id from a path. Leading and trailing slashes and braces are removed, and
     * the rest is split on runs of slash, underscore or hyphen. The first part gets a lowercase
     * first letter and later parts an uppercase one, with the remaining letters kept, so
     * /user-accounts/{accountId} gives userAccountsAccountId.
     */
    static String generateOperationIdFromPath(String pathKey) {
        // Null or empty input gets a suffix from System.nanoTime instead of a path-based name.
        if (pathKey == null || pathKey.isEmpty()) {
            return "generated_operation_" + System.nanoTime();
        }

        String cleaned = pathKey.replaceAll("^/+|/+$|[{}]", "");
        String[] parts = cleaned.split("[/_-]+");
        StringBuilder result = new StringBuilder();

        for (String part : parts) {
            if (!part.isEmpty()) {
                // toLowerCase and toUpperCase without a Locale use the JVM's default locale.
                if (result.length() == 0) {
                    result.append(part.substring(0, 1).toLowerCase());
                } else {
                    result.append(part.substring(0, 1).toUpperCase());
                }
                if (part.length() > 1) {
                    result.append(part.substring(1));
                }
            }
        }

        // A path such as / cleans to an empty string, every split part is empty, and the fixed
        // name generated_operation is returned.
        return result.length() > 0 ? result.toString() : "generated_operation";
    }
}
