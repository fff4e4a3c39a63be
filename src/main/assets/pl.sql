CREATE TABLE evt (ev TEXT, fh TEXT, validador TEXT, boleteria TEXT);
CREATE TABLE tc (hash TEXT, nom TEXT, pc TEXT, est INTEGER, fv TEXT, em TEXT, pnom TEXT, com TEXT, sync INTEGER, idt TEXT, rut TEXT);
CREATE TABLE ast (rut TEXT, nombre TEXT, estado TEXT, sync INTEGER);
