-- STAND-IN (stubs/): demo data for the SQL Server stand-in, in H2's syntax. Dates are relative to
-- today so that the current year, period and birthdays always have rows. Not part of the portal.

insert into eje_ges_empresa values (1, 'Empresa Demo S.A.', null, '76123456-7');

insert into eje_ges_cargos values (1, 10, 'Gerente General'), (1, 20, 'Gerente de Area'), (1, 30, 'Analista'), (1, 40, 'Asistente');

insert into eje_ges_centro_costo values ('CC01', 'Administracion'), ('CC02', 'Finanzas');

insert into eje_ges_unidades values
	(1, 'GG', 'Gerencia General', null, 'S', null, 'Direccion de la empresa'),
	(1, 'GF', 'Gerencia de Finanzas', null, 'S', null, null),
	(1, 'GP', 'Gerencia de Personas', null, 'S', null, null),
	(1, 'CO', 'Contabilidad', null, 'S', null, null),
	(1, 'RE', 'Remuneraciones', null, 'S', null, null);

insert into eje_ges_jerarquia values
	(1, 'GG', '0', 1, null, 1, 2, null),
	(1, 'GF', 'GG', 2, null, 1, 1, null),
	(1, 'GP', 'GG', 2, null, 1, 1, null),
	(1, 'CO', 'GF', 3, null, 1, 0, null),
	(1, 'RE', 'GP', 3, null, 1, 0, null);

insert into eje_ges_trabajador (rut, digito_ver, nombre, nombres, ape_paterno, ape_materno, fecha_nacim, sexo, e_mail, anexo,
	fecha_ingreso, empresa, wp_cod_empresa, wp_cod_planta, cargo, unidad, ccosto, desc_tip_contrato, foto, afp, isapre,
	forma_pago, banco, cta_cte) values
	(11111111, '1', 'Juan Andres Perez Soto', 'Juan Andres', 'Perez', 'Soto', dateadd(year, -45, current_date), 'M',
		'jperez@demo.cl', '101', '2015-03-01', 1, 1, 1, 10, 'GG', 'CC01', 'Indefinido', 'fotos/11111111.jpg', 'Provida',
		'Banmedica', 'Deposito', 'Banco Estado', '000123456'),
	(22222222, '2', 'Maria Jose Gonzalez Rojas', 'Maria Jose', 'Gonzalez', 'Rojas', dateadd(year, -30, dateadd(day, 1, current_date)), 'F',
		'mgonzalez@demo.cl', '102', dateadd(day, 1 - day(current_date), current_date), 1, 1, 1, 30, 'GF', 'CC02', 'Plazo Fijo',
		'fotos/22222222.jpg', 'Habitat', 'Fonasa', 'Deposito', 'Banco de Chile', '000654321'),
	(33333333, '3', 'Pedro Munoz Diaz', 'Pedro', 'Munoz', 'Diaz', '1988-06-15', 'M', 'pmunoz@demo.cl', '103', '2018-01-02',
		1, 1, 1, 20, 'GP', 'CC01', 'Indefinido', 'fotos/33333333.jpg', 'Capital', 'Colmena', 'Cheque', null, null),
	(44444444, '4', 'Ana Silva Torres', 'Ana', 'Silva', 'Torres', '1995-11-20', 'F', 'asilva@demo.cl', '104', '2020-07-01',
		1, 1, 1, 40, 'CO', 'CC02', 'Indefinido', 'fotos/44444444.jpg', 'Modelo', 'Fonasa', 'Deposito', 'Banco Estado', '000777888'),
	(55555555, '5', 'Luis Rojas Vera', 'Luis', 'Rojas', 'Vera', '1992-02-10', 'M', 'lrojas@demo.cl', '105', '2021-05-03',
		1, 1, 1, 40, 'SIN', 'CC01', 'Plazo Fijo', 'fotos/55555555.jpg', 'Provida', 'Fonasa', 'Deposito', 'Banco Estado', '000999000');

insert into eje_ges_periodo select (year(current_date) - 1) * 100 + x, year(current_date) - 1, x from system_range(1, 12);
insert into eje_ges_periodo select year(current_date) * 100 + x, year(current_date), x from system_range(1, month(current_date));

insert into eje_ges_unidad_encargado values
	(1, 'GG', 'GG', 202401, 11111111, null, 1, null, null, null, 1),
	(1, 'GP', 'GP', 202401, 33333333, null, 1, null, null, null, 0);

insert into eje_ges_user_app values (11111111, 'adm'), (44444444, 'MiEstrucLikeABOSS');

insert into eje_ges_maestro_beme values (202510, 11111111), (202511, 11111111), (202511, 22222222);

insert into eje_ges_djcargafamiliar values
	(11111111, 1, 1, 2025, 1, 850000), (11111111, 1, 1, 2025, 2, 870000), (11111111, 1, 1, 2025, 3, 870000),
	(11111111, 2, 2, 2025, 2, 150000), (11111111, 1, 2, 2025, 3, 40000);

-- payslips of the current period and the two before it
insert into eje_ges_certif_histo_liquidacion_cabecera
	select year(dateadd(month, -m, current_date)) * 100 + month(dateadd(month, -m, current_date)), rut, 1,
		liquido - m * 10000, liquido + 400000 - m * 10000, 400000, liquido + 600000, 110000, 95000
	from (select 11111111 rut, 2500000 liquido union all select 22222222, 900000 union all select 33333333, 1800000
		union all select 44444444, 600000) t, (select x m from system_range(0, 2)) p;

insert into eje_ges_certif_histo_liquidacion_adicional
	values (year(dateadd(month, -1, current_date)) * 100 + month(dateadd(month, -1, current_date)), 11111111, 150000);

insert into eje_ges_licencias_medicas values
	(11111111, dateadd(day, 1 - day(current_date), current_date), dateadd(day, 5 - day(current_date), current_date), 5,
		'Respiratoria', 1, 'Enfermedad comun'),
	(44444444, '2024-03-04', '2024-03-08', 5, 'Traumatologica', 1, 'Enfermedad comun');

-- commission sheet of 11111111, November 2025
insert into Banca values (1, 1, 10, 'Banca Personas');
insert into Pertenencia values (11111111, 1, 1, 10);
insert into Grupo values
	(1, 1, 1, 'Producto', 'Cantidad', 'Venta', null),
	(1, 1, 2, 'Comision Venta', 'Bono Captacion', 'Incentivo', 'Garantias'),
	(1, 1, 3, 'Producto', 'Monto', 'Cuotas', 'Estado'),
	(1, 1, 4, 'Comision Credito', 'Bono Credito', 'Premio', 'Seguro');
insert into Producto values
	(1, 1, 10, 1, 100, 'Venta Tarjeta', 'S', 1),
	(1, 1, 10, 1, 200, 'Seguro Desgravamen', 'N', 2),
	(1, 1, 10, 3, 300, 'Credito Consumo', 'N', 3);
insert into Operacion values
	(11111111, 1, 1, 2025, 11, 1, 1, 1001, 100, 150000, null, null, null, 'Centro', 'Santiago', 'Presencial'),
	(11111111, 1, 1, 2025, 11, 1, 1, 1002, 100, 80000, null, null, null, 'Norte', 'Antofagasta', 'Web'),
	(11111111, 1, 1, 2025, 11, 1, 1, 1003, 200, 45000, null, null, null, 'Centro', 'Santiago', 'Presencial'),
	(11111111, 1, 1, 2025, 11, 1, 3, 2001, 300, 1234567.6, '12', 'Aprobado', null, 'Centro', 'Santiago', 'Presencial');
insert into Comision values
	(11111111, 1, 1, 2025, 11, 1, 2, 629070, 50000, 0, 2000),
	(11111111, 1, 1, 2025, 11, 1, 4, 0, 12000, 0, 0);
insert into TotalComision values (11111111, 2025, 11, 1, 681070), (11111111, 2025, 11, 2, 6700);
insert into traspaso values (1, 1, 2025, 11);

-- a leaver of the previous period
insert into eje_ges_trabajador_vigente values
	(year(dateadd(month, -1, current_date)) * 100 + month(dateadd(month, -1, current_date)), 66666666, '6',
		'Carla Diaz Pinto', 'Carla', 'Diaz', 'Pinto', 1, 40, 'CO', dateadd(day, 14, dateadd(month, -1, dateadd(day, 1 - day(current_date), current_date))));

insert into eje_ges_vacaciones_wp values (11111111, 10, 15, 2), (22222222, 0, 5, 0), (44444444, 3.5, 15, 0);

insert into eje_ges_parametro values
	('nivel_educ', 'U', 'Universitaria'), ('nivel_educ', 'T', 'Tecnica'),
	('cod_nivel_institucion', 'UN', 'Universidad'), ('cod_nivel_institucion', 'IP', 'Instituto Profesional'),
	('cod_tipo_programa', 'PG', 'Pregrado'), ('final_nivel_ed', 'C', 'Completa'), ('cod_forma_estudio', 'P', 'Presencial');

insert into eje_ges_estudios_personas values
	(11111111, 'U', 'UN', 'PG', 'Universidad de Chile', '1999-03-01', '2004-12-31', 'C', 'P', 'Ingeniero Comercial'),
	(44444444, 'T', 'IP', 'PG', 'Instituto Duoc', '2014-03-01', '2016-12-31', 'C', 'P', 'Contador Auditor');

insert into eje_ges_grupo_familiar values
	(11111111, 15555555, '5', null, 'Sofia', 'Perez', 'Lagos', 'Hija', '2012-05-10', 'F', 'S', 'S'),
	(11111111, 12222222, '2', null, 'Carolina', 'Lagos', null, 'Conyuge', '1983-08-21', 'F', 'N', 'S'),
	(33333333, 19888888, '8', null, 'Tomas', 'Munoz', 'Rios', 'Hijo', '2019-01-30', 'M', 'S', 'S');

insert into eje_ges_exp_laboral values
	(11111111, '2005-01-03', '2010-06-30', 'Banco Sur', 'Analista', '5 anos'),
	(11111111, '2010-07-01', '2015-02-28', 'Retail Norte', 'Jefe de Finanzas', '4 anos'),
	(44444444, '2017-01-02', '2020-06-30', 'Estudio Contable', 'Asistente', '3 anos');

insert into eje_ges_reportes_sencha values
	(1, 'mi_equipo', 1, 'COSTO UNIDAD', 'reportecosto', 'reportecostoExcel', 'GetCostoEmpresa', 'U', '$', '', 'N' || char(9), 1, 'suma'),
	(2, 'mi_equipo', 2, 'DOTACIÓN UNIDAD', 'reportedotacion', 'reportedotacionExcel', 'GetDotacion', 'U', '', 'personas', 'N', 1, 'cuenta'),
	(3, 'mi_equipo', 3, 'DOTACIÓN AREA', 'reportedotacion', 'reportedotacionExcel', 'GetDotacion', 'A', '', 'personas', 'N', 1, 'cuenta'),
	(4, 'mi_equipo', 4, 'CARGOS AREA', 'reportecargo', 'reportecargoExcel', 'GetNumeroCargos', 'A', '', 'cargos', 'N', 1, 'cuenta'),
	(5, 'mi_equipo', 5, 'LICENCIAS MÉDICAS UNIDAD', 'reportelicenciasmedicas', 'reportelicenciasmedicasExcel', 'GetLicenciasMedicas', 'U', '', 'dias', 'N', 1, 'suma'),
	(6, 'mi_equipo', 6, 'SALDO VACACIONES AREA', 'reportesaldovacaciones', 'reportesaldovacacionesExcel', 'GetSaldoVacaciones', 'A', '', 'dias', 'N', 1, 'suma'),
	(7, 'mi_equipo', 7, 'RESUMEN INGRESOS/EGRESOS AREA', 'reporteingresosegresosresumen', 'reporteingresosegresosExcel', 'GetIngresosEgresosResumen', 'A', '', '', 'T', 0, '');

insert into eje_ges_privilegio_reporte values
	(11111111, 'selvador', 'costos'), (11111111, 'selvador', 'dotacion'), (11111111, 'selvador', 'cargos'),
	(11111111, 'selvador', 'saldo_vacaciones'), (11111111, 'selvador', 'resumen_in_out'), (11111111, 'estructura', 'dotacion'),
	(22222222, 'selvador', 'dotacion');

-- two more workers without a unit, and a relative head of Remuneraciones
insert into eje_ges_trabajador (rut, digito_ver, nombre, nombres, ape_paterno, ape_materno, fecha_nacim, sexo, fecha_ingreso,
	empresa, wp_cod_empresa, wp_cod_planta, cargo, unidad, desc_tip_contrato) values
	(77777777, '7', 'Rosa Vidal Mena', 'Rosa', 'Vidal', 'Mena', '1990-04-02', 'F', '2022-02-01', 1, 1, 1, 30, 'SIN', 'Indefinido'),
	(88888888, '8', 'Jorge Castro Leal', 'Jorge', 'Castro', 'Leal', '1985-09-17', 'M', '2023-08-01', 1, 1, 1, 40, 'SIN', 'Plazo Fijo');

insert into eje_ges_usuario_unidad values (33333333, 1, 'RE', 'R');
