package com.hp.systinet.integration.discovery.persistence;

import com.hp.systinet.integration.discovery.impl.FilledCategoryProperty;
import com.hp.systinet.integration.discovery.impl.FilledNVPairProperty;
import com.hp.systinet.integration.discovery.impl.FilledProperty;
import com.hp.systinet.integration.discovery.impl.FilledSingleProperty;
import com.hp.systinet.repository.sdm.desc.PropertyDescriptor;
import com.hp.systinet.repository.sdm.properties.MultiplePropertyValue;
import com.hp.systinet.repository.sdm.properties.SinglePropertyValue;
import com.hp.systinet.repository.sdm.propertytypes.Category;
import com.hp.systinet.repository.sdm.propertytypes.NameValuePair;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers turning FilledProperty values into SDM property values.
 */
public class TypeConverter {

   /**
    * Validation on FA structure and type is done before is invoked.
    * <p/>
    * This method is static because the operation is not dependant on any state
    * of the FilledArtifact neither its properties.
    * It is public to allow for injection of individual property from outside of the FilledArtifact.
    *
    * @param property          the property definition as represented in the FilledArtifact
    * @param propertyDescriptor the real SDM property to be filled
    * @return The filled SDM {@code Property} with value provided or {@code null} when the value is null constant.
    */
   public static SinglePropertyValue getSinglePropertyValue(FilledProperty property,
                                                            PropertyDescriptor propertyDescriptor) {
      List<SinglePropertyValue> spvs = getSinglePropertyValues(property, propertyDescriptor, true);
      // Null when there is no value, for example a single property whose value is null.
      if (spvs.isEmpty()) return null;

      return spvs.get(0);
   }

   /**
    * Adds another value to multi-valued property.
    * If there is no value to add, returns the existing multi-valued property.
    * <p/>
    * Modifies state of the existing SDM property, therefore the return value does not need to be used.
    * Returns new value of the property for consistency with SingleValue case.
    *
    * @param existingValue
    * @param property
    * @param propertyDescriptor
    * @return existing value
    */
   public static MultiplePropertyValue addMultiPropertyValue(MultiplePropertyValue existingValue,
                                                             FilledProperty property,
                                                             PropertyDescriptor propertyDescriptor) {
      List<SinglePropertyValue> spvs = getSinglePropertyValues(property, propertyDescriptor, false);
      // With nothing to add, no new multi-value is created, so a null existingValue stays null.
      if (spvs.isEmpty()) return existingValue;

      // When existingValue is non-null it is modified in place.
      MultiplePropertyValue multiValue = existingValue != null ? existingValue : propertyDescriptor.newMultiValue();

      multiValue.addAll(spvs);

      return multiValue;
   }


   /**
    * One NameValuePair per value, all under the property's name. Values become strings through
    * toString, so an INTEGER 5 is stored as "5".
    */
   static List<NameValuePair> toIntegrationProperties(FilledSingleProperty virtualProperty) {
      List values = toValueList(virtualProperty);
      if (values.isEmpty()) return Collections.emptyList();
      List<NameValuePair> nvps = new ArrayList<NameValuePair>(values.size());
      for (Object v : values) {
         NameValuePair nvp = new NameValuePair();
         nvp.setName(virtualProperty.getPropertyName());
         switch (virtualProperty.getPropertyType()) {
            case TEXT:
            case INTEGER:
            case BOOLEAN:
            case DOUBLE:
            case DATE:
               // missing SDMType info for any simple type incl URI -> need to cast to String
               // and do schema validation on Register operations
               // if there is a numeric value, it can be also embeded into a NameValuePair
               nvp.setVal(v.toString());
               break;
            default:
               // The message shows the property name, not the type.
               throw new IllegalArgumentException("propertyType = " + virtualProperty.getPropertyName());
         }
         nvps.add(nvp);
      }
      return nvps;
   }

   /**
    * Returns the SDM propertyDescriptor values.
    * Note, that the consumer is expected to check, returned list is not empty.
    * Empty collection can be returned in two cases - (1) when the underlying SDM Property is disallowed or
    * (2) when a Constant value is <i>null</i>
    *
    *
    * @param property             of the FilledArtifact
    * @param propertyDescriptor the target SDM Property to set
    * @param returnFirstOnly    if true:  for single-valued property returns the first SinglePropertyValue of the property
    *                           false: for single-valued property returns one value for each single FilledProperty value
    * @return List of all SinglePropertyValue that can be used to fill SinglePropertyDescriptor property ( when multivalued
    *         property descriptor is passed to the encompassing method, this is just one value of the underlying
    *         property. This is useful for patterns ekName[*nameN, *nameV]
    */
   private static List<SinglePropertyValue> getSinglePropertyValues(FilledProperty property,
                                                                    PropertyDescriptor propertyDescriptor,
                                                                    boolean returnFirstOnly) {
      // Simple types may give many values. NAME_VALUE_PAIR and CATEGORY always give exactly one,
      // and the casts assume newSingleValue returns the matching SDM type.
      switch (property.getPropertyType()) {
         case TEXT:
         case INTEGER:
         case BOOLEAN:
         case DOUBLE:
         case DATE:
            @SuppressWarnings({"unchecked"})
            List list = toValueList((FilledSingleProperty) property);
            if (list.isEmpty()) return Collections.<SinglePropertyValue>emptyList();
            // Capacity 1 when only the first value is wanted. Example: 3 values with
            // returnFirstOnly gives a list of 1.
            List<SinglePropertyValue> propertyValues = new ArrayList<SinglePropertyValue>(returnFirstOnly ? 1 : list.size());
            for (Object o : list) {
               SinglePropertyValue spv = propertyDescriptor.newSingleValue();
               spv.setValue(o);
               propertyValues.add(spv);
               if (returnFirstOnly) {
                  break;
               }
            }
            return propertyValues;
         case NAME_VALUE_PAIR:
            SinglePropertyValue spv = propertyDescriptor.newSingleValue();
            FilledNVPairProperty nvPairProperty = (FilledNVPairProperty) property;
            ((NameValuePair) spv).setName(nvPairProperty.getName());
            ((NameValuePair) spv).setVal(nvPairProperty.getValue());
            return Collections.singletonList(spv);
         case CATEGORY:
            spv = propertyDescriptor.newSingleValue();
            FilledCategoryProperty categoryProperty = (FilledCategoryProperty) property;
            ((Category) spv).setTaxonomyURI(categoryProperty.getKey());
            ((Category) spv).setName(categoryProperty.getName());
            ((Category) spv).setVal(categoryProperty.getValue());
            return Collections.singletonList(spv);
         default:
            throw new IllegalArgumentException("propertyType = " + property.getPropertyName());
      }
   }


   /**
    * Wraps a single non-null value into a one-element list and copies a multiple value into a new
    * list. A null or empty value gives an empty list.
    */
   private static List toValueList(FilledSingleProperty property) {
      if (!property.isMultiple()) {
         Object v = property.getValue();
         if (v == null) return Collections.emptyList();
         return Collections.singletonList(v);
      }
      Collection col = (Collection) property.getValue();
      if (col.isEmpty()) return Collections.emptyList();
      List list = new ArrayList(col.size());

      for (Object o : col) {
         list.add(o);
      }
      return list;
   }

}
