/*
 * Checks that each String constant of Queries matches the @Query text of some method declared in
 * NumberRepository, RangeNumberRepository or IpAddressRepository, once whitespace is normalized.
 */
package mc.monacotelecom.tecrep.resources.repository.queries;

import static org.assertj.core.api.Assertions.assertThat;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import mc.monacotelecom.tecrep.resources.repository.*;

import org.junit.jupiter.api.Test;
import org.springframework.data.jpa.repository.Query;

class QueriesTest {

    @Test
    void holdsTheStatementsThatTheRepositoriesRun() throws IllegalAccessException {
        Set<String> statements = Stream.of(NumberRepository.class, RangeNumberRepository.class, IpAddressRepository.class)
                .flatMap(repository -> Arrays.stream(repository.getDeclaredMethods()))
                .map(method -> method.getAnnotation(Query.class))
                .filter(Objects::nonNull)
                .map(query -> normalize(query.value()))
                .collect(Collectors.toSet());

        for (Field field : Queries.class.getDeclaredFields()) {
            if (field.getType() == String.class) {
                // Fields are read with a null target, so each String field must be static; fields
                // of other types are skipped.
                assertThat(statements).as(field.getName()).contains(normalize((String) field.get(null)));
            }
        }
    }

    private static String normalize(String statement) {
        // Collapses each whitespace run into one space and trims, so "select  n\n  from" and
        // "select n from" compare equal.
        return statement.replaceAll("\\s+", " ").trim();
    }
}
