-- JDBC inserts (NumberGenerator) give no id: take it from the sequence that Number uses
ALTER TABLE numbers MODIFY id BIGINT NOT NULL DEFAULT NEXTVAL(numbers_id_seq);
