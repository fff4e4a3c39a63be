-- The downloaded event, dated today, and the tickets and attendance that this device holds.
INSERT INTO evt VALUES ('E1', strftime('%d-%m-%Y', 'now', 'localtime'), 'validador1', '1');
INSERT INTO tc VALUES ('H1', 'Ana Perez', '10000', 1, '', 'ana@mail.test', 'General', '', 0, '1', '11111111-1');
INSERT INTO tc VALUES ('H2', 'Luis Soto', '10000', 1, '', 'luis@mail.test', 'General', '', 0, '2', '0');
INSERT INTO tc VALUES ('H3', 'Eva Rios', '10000', 0, '', 'eva@mail.test', 'General', '', 0, '3', '33333333-3');
INSERT INTO ast VALUES ('11111111-1', 'Ana Perez', '1', 0);
