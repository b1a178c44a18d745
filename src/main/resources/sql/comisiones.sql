-- Comisiones database: the commission sheet tables.

create table Banca (
	Empresa int not null,
	Planta int not null,
	Banca int not null,
	Descripcion varchar(80)
);

create table Pertenencia (
	Rut int not null,
	Empresa int not null,
	Planta int not null,
	Banca int not null
);

create table Grupo (
	Empresa int not null,
	Planta int not null,
	Grupo int not null,
	Campo1 varchar(40),
	Campo2 varchar(40),
	Campo3 varchar(40),
	Campo4 varchar(40)
);

create table Producto (
	Empresa int not null,
	Planta int not null,
	Banca int not null,
	Grupo int not null,
	CodProducto int not null,
	Descripcion varchar(80),
	ManejaDetalle char(1),
	Posicion int
);

create table Operacion (
	Rut int not null,
	Empresa int not null,
	Planta int not null,
	Año int not null,
	Mes int not null,
	Proceso int not null,
	Grupo int not null,
	Operacion int not null,
	CodProducto int,
	Campo1 numeric(18,2),
	Campo2 varchar(40),
	Campo3 varchar(40),
	Campo4 varchar(40),
	Zona varchar(40),
	Sucursal varchar(40),
	CanalVenta varchar(40)
);

create table Comision (
	Rut int not null,
	Empresa int not null,
	Planta int not null,
	Año int not null,
	Mes int not null,
	Proceso int not null,
	Grupo int not null,
	Campo1 int,
	Campo2 int,
	Campo3 int,
	Campo4 int
);

create table TotalComision (
	Rut int not null,
	Año int not null,
	Mes int not null,
	Proceso int not null,
	Valor int
);

create table traspaso (
	Empresa int not null,
	Planta int not null,
	Año int not null,
	Mes int not null
);
